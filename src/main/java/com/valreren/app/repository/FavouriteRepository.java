/*
 * Stores and queries favourites keyed by item type, item id and event. The three lookups share
 * conditions on type, itemId and appEventId. Errors are logged through logExceptionMessage and
 * yield null or false.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Favourite;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FavouriteRepository extends BaseRepository
{
    public FavouriteRepository(DatabaseHelper db){
        super(db, Favourite.class);
    }

    /**
     * Returns all favourites of one type in one event. The cast to ArrayList depends on the list
     * class ORMLite returns.
     */
    public ArrayList<Favourite> findAllByTypeAndEvent(String type, String appEventId) {
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.eq("type", type).and().eq(BaseRepository.APP_EVENT_ID_FIELD, appEventId);
            queryBuilder.setWhere(where);

            PreparedQuery preparedQuery = queryBuilder.prepare();
            return (ArrayList<Favourite>)dao.query(preparedQuery);
        } catch (SQLException e) {
            Tools.logExceptionMessage(e);
        }
        return null;
    }

    /**
     * Returns the matching favourite, or null. If duplicates exist, limit 1 takes the first.
     */
    public Favourite findOneByTypeAndItem(String type, String itemId, String appEventId) {
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.eq("type", type).and().eq("itemId", itemId).and().eq(BaseRepository.APP_EVENT_ID_FIELD, appEventId);
            queryBuilder.setWhere(where);
            queryBuilder.limit(new Long(1));

            List<Favourite> list = dao.query(queryBuilder.prepare());

            if (list.size() > 0) {
                return (Favourite) list.get(0);
            }
        } catch (SQLException e) {
            Tools.logExceptionMessage(e);
        }
        return null;
    }

    /**
     * Uses a COUNT instead of loading rows. Returns false both when nothing matches and when the
     * query fails.
     */
    public boolean isFavourite(String type, String itemId, String appEventId) {
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.eq("type", type).and().eq("itemId", itemId).and().eq(BaseRepository.APP_EVENT_ID_FIELD, appEventId);
            queryBuilder.setWhere(where);

            long count = queryBuilder.countOf();
            if (count > 0)
            {
                return true;
            }
        } catch (SQLException e) {
            Tools.logExceptionMessage(e);
        }
        return false;
    }
}
