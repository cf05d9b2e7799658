/*
 * Reads Sponsor rows of an app event: all of them, the ones linked to a map, and the getAllForHome
 * list in random or position order. Each query method prints a caught SQLException and returns
 * null, so callers must check for null before using the list.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Map;
import com.valreren.app.model.Sponsor;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class SponsorRepository extends BaseRepository {

    public SponsorRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Sponsor.class);
    }

    /**
     * Matches sponsors of the event whose mapDocument column contains map.id as a substring,
     * through the LIKE pattern %id%.
     */
    public List<Sponsor> findByMap(Map map, String appEventId) {
        List<Sponsor> sponsorsList = null;
        try {
            QueryBuilder<Sponsor, String> queryBuilder = this.dao.queryBuilder();
            Where<Sponsor, String> where = queryBuilder.where();

            where
                    .like("mapDocument", "%" + map.id + "%")
                    .and()
                    .eq("appEventId", appEventId);

            queryBuilder.setWhere(where);

            sponsorsList = this.dao.query(queryBuilder.prepare());

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return sponsorsList;
    }

    @Override
    public List<Sponsor> getAll(String appEventId) {
        return (List<Sponsor>) super.getAll(appEventId);
    }

    /**
     * orderBy false shuffles the rows with SQLite's RANDOM() on each call, and true sorts them by
     * position ascending; a null orderBy throws when it is unboxed.
     */
    public List<?> getAllForHome(String appEventId, Boolean orderBy) {
        List<?> sponsorsList = null;
        try {
            QueryBuilder<Sponsor, String> queryBuilder = this.dao.queryBuilder();
            queryBuilder.setWhere(queryBuilder.where().eq("appEventId", appEventId));

            if (!orderBy) {
                // Shuffle
                queryBuilder.orderByRaw("RANDOM()");
            } else {
                // Order by position
                queryBuilder.orderBy("position", true);
            }

            sponsorsList = this.dao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return sponsorsList;
    }

    @Override
    public Sponsor findOneById(String sponsorId) {
        return (Sponsor) super.findOneById(sponsorId);
    }
}
