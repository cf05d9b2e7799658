/*
 * Holds a meeting pre-check answer: whether a meeting is possible, an error code giving the
 * reason, and the available slots, which are sorted by start time each time they are read.
 */
package com.valreren.app.next.api.entities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class MeetingForeplay
{
    private Foreplay foreplay;


    public static class Foreplay
    {
        private boolean is_meeting_possible;
        private ArrayList<MeetingInterval> available_slots;
        private String error_code;


        public ArrayList<MeetingInterval> getIntervals()
        {
            // Sorts in place on each call, so the stored list order changes too. Start times parse
            // as yyyy-MM-dd'T'HH:mm:ss, and an unparsable pair compares as equal.
            Collections.sort(available_slots, (MeetingInterval item1, MeetingInterval item2) -> {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                try {
                    return sdf.parse(item1.getStartTime()).compareTo(sdf.parse(item2.getStartTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                    return 0;
                }
            });
            return available_slots;
        }


        public String getReason()
        {
            return error_code;
        }


        public boolean isPossible()
        {
            return is_meeting_possible;
        }
    }


    public Foreplay getForeplay()
    {
        return foreplay;
    }
}
