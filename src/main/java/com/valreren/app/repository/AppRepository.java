/*
 * Queries the stored apps through ORMLite and returns most results as Android Cursors. Rows are
 * sorted into groups by the downloaded, missing and show_in_container flags and by comparing their
 * event dates with the current time. The coming, current and finished lists cover apps that are
 * not downloaded, the my-apps list covers downloaded ones, and search ignores the downloaded flag.
 * SQL errors are printed, and the method then returns null or does nothing.
 */
package com.valreren.app.repository;

import android.database.Cursor;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.App;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppRepository extends BaseRepository<App> {


    public AppRepository(DatabaseHelper dbHelper) {
        super(dbHelper, App.class);
    }


    /**
     * Removes every row whose downloaded flag is false; downloaded apps are kept.
     */
    public void deleteNotDownloaded() {
        DeleteBuilder delbuilder = dao.deleteBuilder();
        try {
            Where where = delbuilder.where();
            where.eq("downloaded", false);
            delbuilder.setWhere(where);
            dao.delete(delbuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Apps that are not downloaded, not missing and shown in the container, whose event starts now
     * or later, ordered by earliest start and then by title. An event starting tomorrow appears
     * here; one that began yesterday does not.
     */
    public Cursor findCommingApps() {
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();

            Where where = queryBuilder.where();
            where.eq("downloaded", false).and().eq("missing", false).and().eq("show_in_container",true).and().ge("event_date_from", new Date());
            queryBuilder.setWhere(where);
            queryBuilder.orderBy("event_date_from", true);
            queryBuilder.orderBy("title", true);
            // The iterator is dropped and only its underlying cursor is returned, so the caller
            // must close that cursor to release the query.
            return ((AndroidDatabaseResults) dao.iterator(queryBuilder.prepare()).getRawResults()).getRawCursor();

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same base filter, but the event has started and not yet ended: the start is at or before now
     * and the end at or after now. An event running from yesterday to tomorrow lands here.
     */
    public Cursor findCurrentApps() {
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();

            Where where = queryBuilder.where();
            where.eq("downloaded", false).and().eq("missing", false).and().eq("show_in_container",true).and().le("event_date_from", new Date()).and().ge("event_date_to", new Date());
            queryBuilder.setWhere(where);
            queryBuilder.orderBy("event_date_from", true);
            queryBuilder.orderBy("title", true);
            return ((AndroidDatabaseResults) dao.iterator(queryBuilder.prepare()).getRawResults()).getRawCursor();

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Events whose end is already past, with the latest start first and ties ordered by title.
     */
    public Cursor findFinishedApps() {
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();

            Where where = queryBuilder.where();
            where.eq("downloaded", false).and().eq("missing", false).and().eq("show_in_container",true).and().lt("event_date_to", new Date());
            queryBuilder.setWhere(where);
            queryBuilder.orderBy("event_date_from", false);
            queryBuilder.orderBy("title", true);

            return ((AndroidDatabaseResults) dao.iterator(queryBuilder.prepare()).getRawResults()).getRawCursor();

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Downloaded apps that are not missing, most recently opened first, then by start date and
     * title; show_in_container is not checked.
     */
    public Cursor findMyApps() {

        QueryBuilder queryBuilder = dao.queryBuilder();

        try {
            Where where = queryBuilder.where();
            where.eq("downloaded", true).and().eq("missing", false);
            queryBuilder.setWhere(where);
            queryBuilder.orderBy("last_opened", false);
            queryBuilder.orderBy("event_date_from", true);
            queryBuilder.orderBy("title", true);
            return ((AndroidDatabaseResults) dao.iterator(queryBuilder.prepare()).getRawResults()).getRawCursor();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the first row with that name, or null when none exists or the query fails.
     */
    public App findOneByName(String name) {

        QueryBuilder queryBuilder = dao.queryBuilder();

        try {
            Where where = queryBuilder.where();
            where.eq("name", name);
            queryBuilder.setWhere(where);
            queryBuilder.limit(1L);
            List<App> list = dao.query(queryBuilder.prepare());
            return list.size() > 0 ? list.get(0) : null;

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * No where clause is set, so every row gets missing set to true. Until missing is cleared,
     * those rows drop out of every cursor query in this class, since each one requires missing to
     * be false.
     */
    public void markAsMissingAll() {
        UpdateBuilder updateBuilder = dao.updateBuilder();

        try {
            updateBuilder.updateColumnValue("missing", true);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or blank term returns null without querying. Otherwise the term, used as typed and
     * not trimmed, is matched as a substring of _search among shown, non-missing apps, with no
     * ordering.
     */
    public Cursor searchApps(String string) {
        if (string != null && !string.trim().equals("")) {
            QueryBuilder queryBuilder = dao.queryBuilder();
            try {
                Where where = queryBuilder.where();
                where.like("_search", "%" + string + "%").and().eq("show_in_container", true).and().eq("missing", false);
                queryBuilder.setWhere(where);
                return ((AndroidDatabaseResults) dao.iterator(queryBuilder.prepare()).getRawResults()).getRawCursor();

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns every row flagged downloaded_by_code, whatever its missing flag, or null on failure.
     */
    public ArrayList<App> findDownloadedByCode() {
        QueryBuilder queryBuilder = dao.queryBuilder();
        try {
            Where where = queryBuilder.where();
            where.eq("downloaded_by_code", true);
            queryBuilder.setWhere(where);
            return (ArrayList<App>) dao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }
}
