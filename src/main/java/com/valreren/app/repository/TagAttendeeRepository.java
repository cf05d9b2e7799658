package com.valreren.app.repository;

import com.valreren.app.adapter.TagMenuAdapter;
import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.TagAttendee;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Links between attendee tags and attendees.
 */
public class TagAttendeeRepository extends BaseRepository {

    public TagAttendeeRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, TagAttendee.class);
    }

    /**
     * Deletes the tag links of every attendee of the event (attendees linked to it by
     * AttendeeEvent). Returns the count, or null on error.
     */
    public Integer deleteInAttendeeIds(String appEventId) {
        try {
            return dao.executeRaw("DELETE FROM tagattendee WHERE " + TagAttendee.ATTENDEE_ID_FIELD_NAME
                    + " IN (SELECT attendeeId FROM attendeeevent WHERE appEventId = ?)", appEventId);
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
            return null;
        }
    }

    /**
     * The event's tags of one attendee, or null when it has none or the query fails.
     */
    public ArrayList<TagMenuAdapter.TagMenuAdapterInterface> getTags(AppEvent appEvent, String attendeeId) {
        try {
            List<TagAttendee> links = dao.queryBuilder().where()
                    .eq(TagAttendee.ATTENDEE_ID_FIELD_NAME, new SelectArg(attendeeId)).query();
            ArrayList<TagMenuAdapter.TagMenuAdapterInterface> tags = new ArrayList<>();
            for (TagAttendee link : links) {
                if (link.getTag() != null && appEvent.id.equals(link.getTag().getAppEventId())) {
                    tags.add(link.getTag());
                }
            }
            if (tags.size() > 0) {
                return tags;
            }
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        return null;
    }
}
