/*
 * Exposes the URL of an online meeting room; room must be set.
 */
package com.valreren.app.next.api.entities;

public class MeetingOnlineRoom
{
    Room room;


    public String getUrl() {
        return room.url;
    }


    private class Room
    {
        private String url;
    }
}
