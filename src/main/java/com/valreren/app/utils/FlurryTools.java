package com.valreren.app.utils;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

/**
 * Analytics events sent through Flurry.
 */
public class FlurryTools {

    /**
     * Parameters of an item event: the item's id, type and title, and the event it belongs to.
     */
    public static HashMap<String, String> getParams(String id, String type, String title, String appEventId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("type", type);
        params.put("title", title);
        params.put("event_id", appEventId);
        return params;
    }

    public static void logEvent(String event, HashMap<String, String> params) {
        FlurryAgent.logEvent(event, params);
    }

    public static void pageLogEvent(String event, HashMap<String, String> params) {
        logEvent(event, params);
    }
}
