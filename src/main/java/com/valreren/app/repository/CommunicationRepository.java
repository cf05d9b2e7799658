/*
 * Reads the communications of an event and section, either by category sorted by title or by a
 * text search written as raw SQL. Failures are logged and give null.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Communication;
import com.valreren.app.model.Section;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class CommunicationRepository extends BaseRepository
{
    public CommunicationRepository(DatabaseHelper db){
        super(db, Communication.class);
    }

    /**
     * Returns a List even though the declared return type is Object, or null on failure. The
     * section column is matched against the section's id.
     */
    public Object findAllByCategory(String category, Section section, AppEvent appEvent){
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.eq(BaseRepository.APP_EVENT_ID_FIELD, appEvent.id);
            where.and().eq("category", category);
            where.and().eq("section", section.id);
            queryBuilder.setWhere(where);
            queryBuilder.orderBy("title", true);
            PreparedQuery preparedQuery = queryBuilder.prepare();
            return dao.query(preparedQuery);
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        return null;
    }

    /**
     * The values are bound as ? parameters, so the search text is passed as a value, wrapped in %
     * for substring matching. For example, query "news" matches a title "Latest news". The section
     * id is converted to a String for binding. Returns null on failure.
     */
    public List search(String appEventId, Section section, String query) {
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            String sql = "select * from Communication where appEventId=? and "+
                         "section=? and (title like ? or "+
                         "+ subtitle like ?)";
            // getRawRowMapper maps each raw result row back to a Communication object.
            GenericRawResults<Object> rawResults = dao.queryRaw(sql, dao.getRawRowMapper(),
                    appEventId, String.valueOf(section.id), "%"+query+"%", "%"+query+"%");
            return rawResults.getResults();
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        return null;
    }
}
