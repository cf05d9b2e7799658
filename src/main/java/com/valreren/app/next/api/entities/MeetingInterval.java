/*
 * A time interval in which meetings can happen, with id, start and end times and the allowed
 * channels, plus resource labels derived from those channels.
 */
package com.valreren.app.next.api.entities;

import com.valreren.app.R;

import java.util.ArrayList;

public class MeetingInterval
{
    private String id;
    private String start_time;
    private String end_time;
    private ArrayList<String> allowed_channels;


    public ArrayList<String> getAllowedChannels()
    {
        return allowed_channels;
    }


    public int getAvailabilityTitleRes()
    {
        // Only the first allowed channel decides: "in-person" picks the face-to-face title and any
        // other value picks the online one. An empty or null list throws.
        if (getAllowedChannels().get(0).equals("in-person")) {
            return R.string.meetings_availability_to_meet_face_to_face;
        } else {
            return R.string.meetings_online_availability;
        }
    }


    public int getChannelTypeRes()
    {
        if (getAllowedChannels().get(0).equals("in-person")) {
            return R.string.meeting_in_person;
        } else {
            return R.string.meeting_online;
        }
    }


    public String getEndTime()
    {
        return end_time;
    }


    public String getId()
    {
        return id;
    }


    public String getStartTime()
    {
        return start_time;
    }
}
