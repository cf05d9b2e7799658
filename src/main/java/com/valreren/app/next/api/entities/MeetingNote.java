/*
 * An attendee's note text tied to a meeting id; only the meeting id and the text are readable.
 */
package com.valreren.app.next.api.entities;

public class MeetingNote
{
    private String id;
    private String text;
    private String meeting_id;
    private String attendee_id;


    public String getMeetingId()
    {
        return meeting_id;
    }


    public String getText()
    {
        return text;
    }
}
