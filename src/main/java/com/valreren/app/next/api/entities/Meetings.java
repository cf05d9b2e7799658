/*
 * Meetings response holding a state string, meetings, attendee notes and all future intervals.
 * Only the intervals getter replaces null with a new empty list, so meetings and notes can come
 * back null.
 */
package com.valreren.app.next.api.entities;

import java.util.ArrayList;

public class Meetings
{
    private String state;
    private ArrayList<MeetingInterval> all_future_intervals;
    private ArrayList<Meeting> meetings;
    private ArrayList<MeetingNote> attendee_notes;


    public ArrayList<MeetingInterval> getAllFutureIntervals()
    {
        return all_future_intervals == null
                ? new ArrayList<>()
                : all_future_intervals;
    }


    public ArrayList<MeetingNote> getAttendeeNotes()
    {
        return attendee_notes;
    }


    public ArrayList<Meeting> getMeetings()
    {
        return meetings;
    }


    public String getState()
    {
        return state;
    }
}
