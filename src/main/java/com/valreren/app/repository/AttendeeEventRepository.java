/*
 * Manages the rows that link attendees to app events, through ORMLite. It prunes links for
 * attendees missing from a fresh id list and fetches a single link. It also builds a filtered,
 * sorted Cursor over an event's links and collects the distinct tags reachable from an event's
 * attendees. For that it joins the tag, tag-attendee, attendee and attendee-event tables, taken
 * from the shared database manager. SQL errors are logged and the methods return null.
 */
package com.valreren.app.repository;

import android.database.Cursor;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.filter.Filter;
import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.AttendeeEvent;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AttendeeEventRepository extends BaseRepository {

    public AttendeeEventRepository(DatabaseHelper dbHelper) {
        super(dbHelper, AttendeeEvent.class);
    }

    /**
     * Deletes this event's rows whose attendeeId is not in appEventIds, so only listed attendees
     * stay linked. With links for a, b and c and a list of a and c, only b's row is removed.
     * Returns the number deleted, or null on failure.
     */
    public Integer deleteByAppEventAndAttendee(AppEvent appEvent,ArrayList<String> appEventIds){
        try {
            DeleteBuilder delbuilder = dao.deleteBuilder();
            Where where = delbuilder.where();
            where.eq("appEventId", appEvent.id).and().notIn("attendeeId", appEventIds);
            delbuilder.setWhere(where);
            Integer deletedItems = dao.delete(delbuilder.prepare());
            Tools.logMessage(String.format("borrados %s attendeeEvents",deletedItems));

            return deletedItems;
        } catch (SQLException e) {
            e.printStackTrace();
            Tools.logErrorMessage(e.getMessage());
        }
        return null;
    }


    /**
     * First link row for this event and attendee, or null when none exists or the query fails.
     */
    public AttendeeEvent findByAttendeeAndAppEvent(AppEvent appEvent, String attendeeId) {
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.eq("appEventId", appEvent.id).and().eq("attendeeId", attendeeId);
            queryBuilder.setWhere(where);
            queryBuilder.limit(1l);
            List<AttendeeEvent> list = dao.query(queryBuilder.prepare());
            return list.size() > 0 ? list.get(0) : null;
        } catch (SQLException e) {
            e.printStackTrace();
            Tools.logErrorMessage(e.getMessage());

        }
        return null;
    }


    public Cursor getAllByFilterCursor(String appEventId, HashMap<String, Filter> filters, Integer orderBy) {
        try {
            QueryBuilder q = dao.queryBuilder();
            Where w = q.where();

            w.eq("appEventId", appEventId);
            // A null map means no extra filters. Each Filter receives the query builder and where
            // clause to extend. HashMap iteration gives no fixed order, so filters must not depend
            // on being applied in sequence.
            Iterator it = filters != null ? filters.entrySet().iterator() : null;
            while (it != null && it.hasNext()) {
                Map.Entry<String, Filter> pairs = (Map.Entry<String, Filter>) it.next();
                Filter filter = pairs.getValue();
                filter.applyFilter(q, w);
            }

            // orderBy must not be null, since choosing the sort below unboxes it.
            q.setWhere(w);

            // 1: sort by company first
            if (orderBy.intValue() == 1) {
                // COLLATE NOCASE binds only to _search, so company sorts by the default
                // case-sensitive collation.
                q.orderByRaw("company, _search COLLATE NOCASE");
            } else {
                q.orderByRaw("_search COLLATE NOCASE");
            }

            Tools.logErrorMessage(q.prepareStatementString());

            // The iterator is dropped and its cursor returned, so the caller must close the
            // cursor.
            return ((AndroidDatabaseResults) dao.iterator(q.prepare()).getRawResults()).getRawCursor();

        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
            return null;
        }
    }


    public List<?> getAllTagsForFilter(AppEvent appEvent) {
        try {

            QueryBuilder attendeeTag = ValrerenContext
                    .getInstance()
                    .getDatabaseManager()
                    .getTagAttendeeRepository()
                    .getDao()
                    .queryBuilder();
            QueryBuilder tag = ValrerenContext
                    .getInstance()
                    .getDatabaseManager()
                    .getTagRepository()
                    .getDao()
                    .queryBuilder();
            QueryBuilder attendees = ValrerenContext
                    .getInstance()
                    .getDatabaseManager()
                    .getAttendeeRepository()
                    .getDao()
                    .queryBuilder();
            QueryBuilder appEventQb = dao.queryBuilder();

            Where where = appEventQb.where();
            where.eq("appEventId", appEvent.id);


            // The attendee-event builder carries the event condition and forms the innermost join,
            // which links tags to that event's attendees through tag-attendee and attendee rows.
            attendees.leftJoin(appEventQb);
            attendeeTag.leftJoin(attendees);
            tag.leftJoin(attendeeTag);
            // Selects distinct name, _id and appEventId triples from tags whose appEventId matches
            // the event.
            tag.distinct().

                    selectColumns("name", "_id", "appEventId").where().eq("appEventId", appEvent.id)

            ;

            return dao.query(tag.prepare());

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

}
