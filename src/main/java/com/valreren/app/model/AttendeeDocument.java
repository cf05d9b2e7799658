package com.valreren.app.model;

/**
 * A document of the logged user's attendee (Gson element of Attendee.documents).
 */
public class AttendeeDocument {

    public String id;

    public String name;

    public String url;

    public String filename;
}
