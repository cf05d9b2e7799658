/*
 * Gives typed versions of the base getters for exhibitors and looks up the exhibitors placed on a
 * given map within an event.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Exhibitor;
import com.valreren.app.model.Map;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class ExhibitorRepository extends BaseRepository
{
    public ExhibitorRepository(DatabaseHelper db){
        super(db, Exhibitor.class);
    }

    /**
     * Narrows the return type with an unchecked cast. Returns null when the base query fails.
     */
    public List<Exhibitor> getAll(String appEventId) {
        return (List<Exhibitor>)super.getAll(appEventId);
    }
    public Exhibitor findOneById(String id) {
        return (Exhibitor)super.findOneById(id);
    }

    /**
     * Matches map.id as a substring of mapDocument within the event: id "m7" matches any value
     * that contains "m7". Errors are printed and give null.
     */
    public List findByMap(Map map, String appEventId){
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.like("mapDocument","%"+map.id+"%").and().eq(BaseRepository.APP_EVENT_ID_FIELD, appEventId);
            queryBuilder.setWhere(where);
            return dao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
