/*
 * Looks up agenda items stored through ORMLite, each query scoped to one app event. On top of the
 * generic base repository it adds a scan by voting track and two text-match queries, one by map
 * and one by speaker. It overrides getAll, findOneById and getAllByFilter only to narrow their
 * return types. A query failure is printed and turned into null.
 */
package com.valreren.app.repository;

import com.valreren.app.filter.Filter;
import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.Map;
import com.valreren.app.model.Speaker;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AgendaRepository extends BaseRepository<AgendaItem> {

    private static final String KEY_DATE_FROM = "dateFrom";
    private static final String KEY_DATE_TO = "dateTo";
    public final static String KEY_TITLE = "title";


    public AgendaRepository(DatabaseHelper dbHelper) {
        super(dbHelper, AgendaItem.class);
    }

    /**
     * Loads every item of the event and returns the first whose voting track id equals
     * idVotingTrack, or null when none matches. Items without a voting track or track id are
     * skipped.
     */
    public AgendaItem findAgendaItemByVotingTrack(String idAppEvent,String idVotingTrack) {
        ArrayList<AgendaItem> agendaItems = (ArrayList<AgendaItem>) getAll(
                idAppEvent);
        for (AgendaItem agendaItem:agendaItems) {
            if (agendaItem.getVotingTrack()!=null && agendaItem.getVotingTrack().getId()!=null && agendaItem.getVotingTrack().getId().equals(idVotingTrack)) {
                return agendaItem;
            }
        }
        return null;
    }

    public List findByMap(Map itemMap, String idAppEvent) {
        try {
            QueryBuilder q = dao.queryBuilder();
            Where w = q.where();
            // Substring match: any row whose mapDocument text contains the map id anywhere counts,
            // combined with the event condition.
            w.like("mapDocument", "%" + itemMap.id + "%");
            w.and().eq("appEventId", idAppEvent);
            q.setWhere(w);
            return dao.query(q.prepare());

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;

    }

    public List findBySpeaker(Speaker item, String idAppEvent) {
        try {
            QueryBuilder q = dao.queryBuilder();
            Where w = q.where();
            // Same substring rule as findByMap, applied to the session column with the speaker id.
            w.like("session", "%" + item.id + "%");
            w.and().eq("appEventId", idAppEvent);
            q.setWhere(w);
            return dao.query(q.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;


    }

    /**
     * The cast only changes the static type; the rows come from the base class query.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<AgendaItem> getAll(String idAppEvent) {
        return (List<AgendaItem>) super.getAll(idAppEvent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public AgendaItem findOneById(String id) {
        return (AgendaItem) super.findOneById(id);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ArrayList<AgendaItem> getAllByFilter(String idAppEvent, HashMap<String, Filter> filters) {
        return (ArrayList<AgendaItem>) super.getAllByFilter(idAppEvent, filters);
    }

}
