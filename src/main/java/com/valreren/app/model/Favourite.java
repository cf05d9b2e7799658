/*
 * Persisted record marking one item as a favourite, identified by its kind, its item id and the
 * event it belongs to.
 */
package com.valreren.app.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Favourite {
    public static final String TYPE_SPONSOR = "sponsor";
    public static final String TYPE_SPEAKER = "speaker";
    public static final String TYPE_EXHIBITOR = "exhibitor";
    public static final String TYPE_AGENDA_ITEM = "agenda_item";
    public static final String TYPE_ATTENDEE = "attendee";

    /**
     * The database generates this key when the row is inserted, so it is not set by hand.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    public int id;

    @DatabaseField
    public String type;  // one of the TYPE_* constants

    @DatabaseField
    public String itemId;

    @DatabaseField
    public String appEventId;
}
