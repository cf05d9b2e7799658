/*
 * Looks up attendees by a list of ids and by latest update, tying them to an event through the
 * per-event AttendeeEvent rows rather than through a column on the attendee itself. Both queries
 * build an ORMLite query on the attendee table and left-join a query on the AttendeeEvent table
 * that is filtered by appEventId. Both methods share the AttendeeEvent DAO, which the constructor
 * fetches once. Database errors are reported and give a null result.
 */
package com.valreren.app.repository;

import com.valreren.app.filter.Filter;
import com.valreren.app.filter.SearchFilter;
import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.AttendeeEvent;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AttendeeRepository extends BaseRepository<Attendee>
{
    /**
     * DAO for the AttendeeEvent table. It stays null if getDao throws, because the exception is
     * only printed.
     */
    Dao attendeeEventDao;
    public AttendeeRepository(DatabaseHelper db){
        super(db, Attendee.class);
        try {
            attendeeEventDao = db.getDao(AttendeeEvent.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overrides the base lookup because attendees are not matched on appEventId directly: the id
     * list is the base condition, and the event only enters through the search join. Example: ids
     * [a, b] with a SearchFilter of "ann" returns those of a and b whose AttendeeEvent row for the
     * event has "ann" in _search. Other filters add their conditions to the attendee Where.
     * Returns null on a database error.
     */
    @Override
    public List findByIds(String appEventId, ArrayList<String> ids, HashMap<String, Filter> filters) {
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.in(BaseRepository.KEY_ID, ids);
            if(filters!=null){
                Iterator it = filters.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pairs = (Map.Entry)it.next();
                    Filter filter = (Filter)pairs.getValue();
                    if(filter instanceof SearchFilter){
                        // Text search is done on the per-event attendee data, joined in
                        String text = filter.getValue();
                        QueryBuilder attendeeEventQueryBuilder = attendeeEventDao.queryBuilder();
                        Where attendeeEventWhere = attendeeEventQueryBuilder.where();
                        // The % on both sides makes this a substring match on the joined row, and
                        // the eq on appEventId keeps only the link rows of this event.
                        attendeeEventWhere.eq(BaseRepository.APP_EVENT_ID_FIELD, appEventId).and().like("_search","%" + text + "%");
                        attendeeEventQueryBuilder.setWhere(attendeeEventWhere);
                        queryBuilder.leftJoin(attendeeEventQueryBuilder);
                    }else{
                        filter.applyFilter(where);
                    }
                }
            }
            // The Where is set after the loop so that it includes the conditions added by
            // non-search filters.
            queryBuilder.setWhere(where);
            PreparedQuery preparedQuery = queryBuilder.prepare();
            return dao.query(preparedQuery);
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        return null;
    }

    /**
     * Returns the attendee with the newest updatedAt among those joined to an AttendeeEvent row of
     * the given event, or null when none match or the query fails. The descending order with limit
     * 1 picks that single row.
     */
    public Attendee findLastUpdatedAtDate(String appEventId) {
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy("updatedAt", false);
            queryBuilder.limit(new Long(1));
            QueryBuilder attendeeEventQueryBuilder = attendeeEventDao.queryBuilder();
            Where attendeeEventWhere = attendeeEventQueryBuilder.where();
            attendeeEventWhere.eq(BaseRepository.APP_EVENT_ID_FIELD, appEventId);
            attendeeEventQueryBuilder.setWhere(attendeeEventWhere);
            queryBuilder.leftJoin(attendeeEventQueryBuilder);
            List<Attendee> list = dao.query(queryBuilder.prepare());

            if (list.size() > 0) {
                return (Attendee)list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }



}
