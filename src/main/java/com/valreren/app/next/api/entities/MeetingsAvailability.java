/*
 * Pairs all future intervals with the ids of those selected. Null intervals read as a new empty
 * list, while null selected ids stay null.
 */
package com.valreren.app.next.api.entities;

import java.util.ArrayList;

public class MeetingsAvailability
{
    private ArrayList<String> selected_intervals_ids;
    private ArrayList<MeetingInterval> all_future_intervals;


    public ArrayList<MeetingInterval> getAllFutureIntervals()
    {
        return all_future_intervals == null ? new ArrayList<>() : all_future_intervals;
    }


    public ArrayList<String> getSelectedIntervalsIds()
    {
        return selected_intervals_ids;
    }
}
