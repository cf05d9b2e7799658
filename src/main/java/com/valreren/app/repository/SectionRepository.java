/*
 * Queries Section rows of one app event: counting non-public sections, fetching a section by type,
 * and finding which section holds a given voting track. The first two build ORMLite where clauses
 * on appEventId. The voting-track lookup loads all sections of the event through the inherited
 * getAll and scans them in memory.
 */
package com.valreren.app.repository;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Section;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SectionRepository extends BaseRepository<Section> {

    ValrerenContext valrerenContext = ValrerenContext.getInstance();

    public SectionRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Section.class);
    }

    /**
     * Returns the number of sections with isPublic false in the event, or 0 when the query fails.
     */
    public int countPrivateSections(String appEventId) {

        long count = 0;

        QueryBuilder<Section, ?> queryBuilder = this.dao.queryBuilder();

        Where where = queryBuilder.where();
        try {
            queryBuilder.setWhere(where.eq("isPublic", false).and().eq("appEventId", appEventId));
            count = queryBuilder.countOf();
        } catch (SQLException e) {
            Tools.logExceptionMessage(e);
        }

        return (int) count;
    }

    /**
     * Returns the first section of that type in the event, or null when none matches or the query
     * fails.
     */
    public Section findOneByType(String type, String appEventId) {
        Section sectionFound = null;

        QueryBuilder<Section, String> queryBuilder = this.dao.queryBuilder();
        Where<Section, String> where = queryBuilder.where();
        try {
            queryBuilder.setWhere(where.eq("type", type).and().eq("appEventId", appEventId));
            queryBuilder.limit(1l);

            List<Section> sectionList = this.dao.query(queryBuilder.prepare());
            if(sectionList.size() > 0){
                sectionFound = sectionList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sectionFound;
    }

    public String findSectionIdByVotingTrack(String appEventId, String voting_track_id) {

        // Section For Events
        ArrayList<Section> sectionV2List = (ArrayList<Section>) (ArrayList) getAll(appEventId);
        // Only sections of type voting_track are asked for their voting-track data; the first one
        // whose data id equals voting_track_id is returned, otherwise null.
        for (Section mSection : sectionV2List) {

            if (mSection.type.equals("voting_track")) {
                if (mSection.getVotingTrackData().id.equals(voting_track_id)) {
                    return mSection.id;
                }
            }
        }
        return null;
    }
}
