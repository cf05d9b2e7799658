/*
 * Shared queries over tag link tables, where each row ties a tag_id to one item of an app event.
 * Subclasses name the link table, the item table and the item-id column. findAllTag2 and getTags
 * collect tag ids from link rows and load the tags through the Tag2 repository held by
 * ValrerenContext. findAllTag2ByCategory joins tag2, the link table and the item table with raw
 * SQL. Failures are logged and return null.
 */
package com.valreren.app.repository;

import com.valreren.app.adapter.TagMenuAdapter;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Tag2;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class Tag2EntityBaseRepository extends BaseRepository {

    private static final String KEY_TAG_ID = "tag_id";

    public Tag2EntityBaseRepository(DatabaseHelper databaseHelper, Class persistentClass) {
        super(databaseHelper, persistentClass);
    }

    /**
     * Link-table column that holds the item id; getTags and the raw join both use it.
     */
    protected abstract String getFieldName();

    protected abstract String getTableEntityName();

    protected abstract String getTableName();

    /**
     * Returns the event's link rows for one tag, cast to the interface the link models implement.
     */
    public ArrayList<Tag2EntityInterface> findAllByTag(String appEventId, String tagId) {
        try {

            QueryBuilder queryBuilder = this.dao.queryBuilder();
            Where where = queryBuilder.where();

            where.eq("appEventId", appEventId);
            where.and().eq(KEY_TAG_ID, tagId);

            queryBuilder.setWhere(where);

            return (ArrayList<Tag2EntityInterface>) this.dao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        return null;
    }

    public ArrayList<Tag2> findAllTag2(String appEventId) {
        try {
            QueryBuilder queryBuilder = this.dao.queryBuilder();
            Where where = queryBuilder.where();

            where.eq("appEventId", appEventId);
            queryBuilder.setWhere(where);

            ArrayList<Tag2EntityInterface> tag2ExhibitorList = (ArrayList<Tag2EntityInterface>)  this.dao.query(queryBuilder.prepare());
            ArrayList<String> tagIds = new ArrayList<>();
            // A tag id is added once per link row, so it repeats when several items share the same
            // tag.
            for (Tag2EntityInterface t : tag2ExhibitorList){
                tagIds.add(t.getTagId());
            }

            // Null rather than an empty list is returned when the event has no link rows or none
            // of their tag ids resolve to a Tag2.
            if(tagIds.size() > 0){
                List tag2List = ValrerenContext.getInstance().getDatabaseManager().getTag2Repository()
                        .findByIds(appEventId, tagIds, null);
                if(tag2List.size() > 0){
                    return (ArrayList<Tag2>) tag2List;
                }
            }

        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }

        return null;
    }

    public List<?> findAllTag2ByCategory(String appEventId, String category){
        try {
            Dao tag2Dao = ValrerenContext.getInstance().getDatabaseManager().getTag2Repository().getDao();

            // Table and column names are formatted in; the values are bound as arguments
            GenericRawResults rawResult = tag2Dao.queryRaw(String.format("select DISTINCT(t._id), t.appEventId, t.name, t.updatedAt FROM tag2 t LEFT JOIN %s ts ON t._id = ts.tag_id " +
                    "LEFT JOIN %s s ON ts.%s = s._id where s.categoryId = ? and t.appEventId = ?", getTableEntityName(), getTableName(), getFieldName()), tag2Dao.getRawRowMapper(), category, appEventId);

            // The results are read in full before close, so the list stays usable after the raw
            // result is released.
            List mappedResults = rawResult.getResults();
            rawResult.close();
            return mappedResults;
        } catch (Exception e) {
            Tools.logErrorMessage(e.getMessage());
        }

        return null;
    }


    /**
     * Takes the same id-to-tag steps as findAllTag2 but only over one item's link rows, selected
     * through the subclass column; returns null if the item has no tags.
     */
    public ArrayList<TagMenuAdapter.TagMenuAdapterInterface> getTags(String appEventId, String item_id) {
        try {

            QueryBuilder queryBuilder = this.dao.queryBuilder();
            Where where = queryBuilder.where();

            where.eq("appEventId", appEventId).and().eq(getFieldName(), item_id);
            queryBuilder.setWhere(where);


            ArrayList<Tag2EntityInterface> tag2EntityList = (ArrayList<Tag2EntityInterface>) this.dao.query(queryBuilder.prepare());

            ArrayList<String> tagIds = new ArrayList<>();
            for (Tag2EntityInterface t : tag2EntityList) {
                tagIds.add(t.getTagId());
            }

            if (tagIds.size() > 0) {
                List tag2List = ValrerenContext.getInstance().getDatabaseManager().getTag2Repository()
                        .findByIds(appEventId, tagIds, null);
                if (tag2List.size() > 0) {
                    return (ArrayList<TagMenuAdapter.TagMenuAdapterInterface>) tag2List;
                }
            }
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }

        return null;

    }
}
