/*
 * Keeps two in-memory lookups keyed by a tag: a chosen text and a chosen day as a Long. Nothing is
 * persisted, so both start empty for each new instance.
 */
package com.valreren.app.manager;

import android.content.Context;

import java.util.HashMap;

public class TagManager extends BaseManager {

    HashMap<String, String> tags = new HashMap<String, String>();
    HashMap<String, Long> days = new HashMap<String, Long>();

    public TagManager(Context ctx) {
        super(ctx);
    }

    public void cleanDays() {
        days = new HashMap<String, Long>();
    }

    public void cleanTags() {
        tags = new HashMap<String, String>();
    }

    /**
     * Returns null for a tag never set or after cleanDays.
     */
    public Long getActiveDay(String tag) {
        return days.get(tag);
    }

    public String getActiveTag(String tag) {
        return tags.get(tag);
    }

    public void setActiveDay(String tag, Long time) {
        days.put(tag, time);
    }

    public void setActiveTag(String tag, String tagText) {
        tags.put(tag, tagText);
    }

}
