package com.valreren.app.model;

import com.valreren.app.utils.Tools;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Links an attendee to an event; the attendee list of an event is a cursor over these rows, which
 * also carry the search text of the attendee.
 */
@DatabaseTable
public class AttendeeEvent {

    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;

    @DatabaseField
    public String appEventId;

    @DatabaseField(columnName = "attendeeId", foreign = true)
    public Attendee attendee;

    @DatabaseField
    public String _search;

    public void populateByEventAndAttendee(AppEvent appEvent, Attendee attendee) {
        this.appEventId = appEvent.id;
        this.attendee = attendee;
        this._search = Tools.createSearchField(attendee.name, attendee.company, attendee.title);
    }
}
