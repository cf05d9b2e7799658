/*
 * Loads match items by a list of ids with optional filters, sorted by position. Failures are
 * logged and give null.
 */
package com.valreren.app.repository;

import com.valreren.app.filter.Filter;
import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.MatchItem;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MatchItemRepository extends BaseRepository
{
    public MatchItemRepository(DatabaseHelper db){
        super(db, MatchItem.class);
    }

    /**
     * Unlike the base findByIds, there is no appEventId condition: the ids and filters alone
     * select rows. For example, ids [a, b] with no filters give a and b ordered by position,
     * ascending. Filters are applied in the map's iteration order, which HashMap does not fix.
     */
    public List findByIds(ArrayList<String> ids, HashMap<String,Filter> filters) {
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.in(BaseRepository.KEY_ID, ids);
            if(filters!=null){
                Iterator it = filters.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pairs = (Map.Entry)it.next();
                    Filter filter = (Filter)pairs.getValue();
                    filter.applyFilter(where);
                }
            }
            // The ordering is set on the builder, so it applies whether it comes before or after
            // setWhere.
            queryBuilder.orderBy("position", true);
            queryBuilder.setWhere(where);
            PreparedQuery preparedQuery = queryBuilder.prepare();
            return dao.query(preparedQuery);
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        return null;
    }
}
