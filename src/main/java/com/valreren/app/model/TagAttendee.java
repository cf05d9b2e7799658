/*
 * Many-to-many link between Tag and Attendee as an ORMLite table whose two columns hold foreign
 * keys, with the linked objects refreshed from their own tables when a row is loaded.
 */
package com.valreren.app.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class TagAttendee {
    public static final String TAG_ID_FIELD_NAME = "tag_id";
    public static final String ATTENDEE_ID_FIELD_NAME = "attendee_id";

    /**
     * Unlike the Tag2 link tables, this key keeps ORMLite's default column name id rather than
     * _id.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = TAG_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, uniqueIndexName = "unique_tag_attendee_ids")
    private Tag tag;

    @DatabaseField(columnName = ATTENDEE_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, uniqueIndexName = "unique_tag_attendee_ids")
    private Attendee attendee;

    public Attendee getAttendee() {
        return attendee;
    }

    public int getId() {
        return id;
    }

    public Tag getTag() {
        return tag;
    }

    public void setAttendee(Attendee attendee) {
        this.attendee = attendee;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    /**
     * No-argument constructor that ORMLite needs to build instances when reading rows.
     */
    public TagAttendee() {}

    public TagAttendee(Tag tag, Attendee attendee) {
        this.attendee = attendee;
        this.tag = tag;
    }
}
