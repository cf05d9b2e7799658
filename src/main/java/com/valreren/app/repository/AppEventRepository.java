/*
 * Reads and deletes stored app events through ORMLite. Lookups return the first matching row or
 * null, the download check returns a boolean, and deletes report how many rows were removed. SQL
 * errors are printed or logged and become null or false instead of propagating.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.AppEvent;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class AppEventRepository extends BaseRepository {


    public AppEventRepository(DatabaseHelper dbHelper) {
        super(dbHelper, AppEvent.class);
    }

    /**
     * Limited to one row, so if several events share an app_id only the first one the database
     * returns is given back, and null when there is none.
     */
    @SuppressWarnings("unchecked")
    public AppEvent findOneByAppId(String appId) {

        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            queryBuilder.limit(1l);
            Where where = queryBuilder.where();
            where.eq("app_id", appId);
            List<AppEvent> list = dao.query(queryBuilder.prepare());
            return list.size() == 0 ? null : list.get(0);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;

    }

    public boolean hasEventsDownloaded() {
        try {
            // True when at least one row has downloaded set; false both when none do and on a
            // query error.
            return dao.queryBuilder().where().eq("downloaded", true).countOf() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns how many rows were deleted for the app_id, 0 when none matched, and null on failure.
     */
    public Integer deleteAllForAppId(String appId) {

        try {
            DeleteBuilder delbuilder = dao.deleteBuilder();
            delbuilder.where().eq("app_id", appId);
            return dao.delete(delbuilder.prepare());

        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
            return null;
        }


    }

    /**
     * No ordering is applied, so this is whichever row the database yields first.
     */
    @Override
    public Object findOne() {
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            queryBuilder.limit(1l);
            List list = dao.query(queryBuilder.prepare());

            return list.size() == 0 ? null : list.get(0);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<?> getAll() {

        try {
            return dao.queryForAll();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;

    }
}
