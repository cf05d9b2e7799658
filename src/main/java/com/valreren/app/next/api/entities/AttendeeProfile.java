/*
 * Wraps an attendee's meeting-availability data, nested under data.attendee, and exposes it
 * through four getters. The interval getters return an empty list when the nested list is null,
 * and the boolean getters return the stored flag. Every getter dereferences data and
 * data.attendee, so both must be set before any call.
 */
package com.valreren.app.next.api.entities;

import java.util.ArrayList;

public class AttendeeProfile
{
    private Data data;


    private static class Data
    {
        private Attendee attendee;

        private static class Attendee
        {
            private String id;
            private boolean can_request_meetings;
            private ArrayList<MeetingInterval> meeting_availability_new_future_intervals;
            private ArrayList<MeetingInterval> meeting_availability_all_future_intervals;
            private boolean needs_to_be_asked_for_meeting_availability_new_future_intervals;
            private boolean needs_to_be_asked_for_meeting_availability_all_future_intervals;
        }
    }


    /**
     * A fresh empty list is returned on each null case, so adding to it does not change this
     * profile.
     */
    public ArrayList<MeetingInterval> getMeetingAvailabilityAllFutureIntervals() {
        return data.attendee.meeting_availability_all_future_intervals != null
                ? data.attendee.meeting_availability_all_future_intervals
                : new ArrayList<>();
    }

    public ArrayList<MeetingInterval> getMeetingAvailabilityNewFutureIntervals() {
        return data.attendee.meeting_availability_new_future_intervals != null
                ? data.attendee.meeting_availability_new_future_intervals
                : new ArrayList<>();
    }

    /**
     * A flag left unset reads false, the Java default for boolean.
     */
    public boolean getNeedsToBeAskedForMeetingAvailabilityAllFutureIntervals() {
        return data.attendee.needs_to_be_asked_for_meeting_availability_all_future_intervals;
    }

    public boolean getNeedsToBeAskedForMeetingAvailabilityNewFutureIntervals() {
        return data.attendee.needs_to_be_asked_for_meeting_availability_new_future_intervals;
    }
}
