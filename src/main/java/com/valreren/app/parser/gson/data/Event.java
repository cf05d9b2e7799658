/*
 * Gson data holder for an event as nested inside several responses. It carries identity and
 * version, name, description, start and end times, timezone, tags, logo and web texts, and display
 * flags.
 */
package com.valreren.app.parser.gson.data;

import com.valreren.app.parser.gson.AttendeeListParser;

import java.util.ArrayList;

public class Event {
    public String id;
    public int version;
    public String name;
    public String description;
    public String hashtag;
    public Long date_from;
    public Long date_to;
    public boolean allow_comments;
    /**
     * Reuses the attendee Photo shape, so an event photo carries the same set of size-specific URL
     * fields.
     */
    public AttendeeListParser.Attendee.Photo photo;

    public String timezone;
    public ArrayList<String> tags;
    public Boolean needs_introduce_download_code;
    public String app_logo;
    public String web_home_page_text;
    public String web_logo;
    public boolean show_sponsors_ordered_at_home;

}
