package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.filter.Filter;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.Favourite;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class AttendeeManager extends BaseManager {

    public AttendeeManager(Context context) {
        super(context);
    }

    /**
     * Removes the event's attendee links whose attendee id is not in the list.
     */
    public void deleteAttendeeEvents(AppEvent appEvent, ArrayList<String> attendeeIds) {
        valrerenContext.getDatabaseManager().getAttendeeEventRepository().deleteByAppEventAndAttendee(appEvent, attendeeIds);
    }

    /**
     * The newest updatedAt among the event's attendees, or null when it has none.
     */
    public Date findLastUpdatedAtDate(AppEvent appEvent) {
        Attendee attendee = valrerenContext.getDatabaseManager().getAttendeeRepository().findLastUpdatedAtDate(appEvent.id);
        return attendee == null ? null : attendee.updatedAt;
    }

    /**
     * Attendees the user marked as favourite in the event, with the filters applied.
     */
    public ArrayList<Attendee> getFromFavourites(String eventId, HashMap<String, Filter> filters) {
        ArrayList<Favourite> favourites = valrerenContext.getDatabaseManager().getFavouriteRepository().findAllByTypeAndEvent("attendee", eventId);
        ArrayList<String> ids = new ArrayList<>();
        for (Favourite favourite : favourites) {
            ids.add(favourite.itemId);
        }
        return (ArrayList) valrerenContext.getDatabaseManager().getAttendeeRepository().findByIds(eventId, ids, filters);
    }
}
