/*
 * Read-only meeting record holding the requester and receiver attendees, start and end times,
 * place, status and final channel, with no setters. It also maps the channel to a string resource
 * label for display.
 */
package com.valreren.app.next.api.entities;

import com.valreren.app.R;

public class Meeting
{
    private String id;
    private String final_channel;
    private Integer requested_at;
    private Attendee requester;
    private Attendee receiver;
    private String start_time;
    private String end_time;
    private String place_name;
    private String status;


    public String getEndTime()
    {
        return end_time;
    }


    public String getFinalChannel()
    {
        return final_channel;
    }


    public String getId()
    {
        return id;
    }


    public String getPlaceName()
    {
        return place_name;
    }


    public Attendee getReceiver()
    {
        return receiver;
    }


    public Attendee getRequester()
    {
        return requester;
    }


    public String getStartTime()
    {
        return start_time;
    }


    public String getStatus()
    {
        return status;
    }


    public boolean isOnline() {
        // Throws NullPointerException when final_channel is null; any value other than exactly
        // "online" counts as in person.
        return getFinalChannel().equals("online");
    }


    public int getTypeLabelRes() {
        // The label follows isOnline: "online" gives meeting_online, anything else gives
        // meeting_in_person.
        if (isOnline()) {
            return R.string.meeting_online;
        } else {
            return R.string.meeting_in_person;
        }
    }
}
