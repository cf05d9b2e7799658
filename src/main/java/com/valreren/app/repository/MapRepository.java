/*
 * Gives typed access to Map rows and looks up maps by a list of ids that is not tied to any event.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Map;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MapRepository extends BaseRepository
{
    public MapRepository(DatabaseHelper db){
        super(db, Map.class);
    }

    /**
     * Casts the base result. Returns null when the query fails.
     */
    public List<Map> getAll(String appEventId) {
        return (List<Map>)super.getAll(appEventId);
    }
    public Map findOneById(String id) {
        return (Map)super.findOneById(id);
    }

    /**
     * Returns the rows whose _id is in ids, across all events. On error the stack trace is printed
     * and null is returned.
     */
    public List findByIds(ArrayList<String> ids) {
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.in(BaseRepository.KEY_ID, ids);
            queryBuilder.setWhere(where);
            PreparedQuery preparedQuery = queryBuilder.prepare();
            return dao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
