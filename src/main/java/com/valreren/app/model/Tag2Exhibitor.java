/*
 * ORMLite-mapped link row that ties one tag id to one exhibitor id within one app event, exposing
 * the pair through Tag2EntityInterface so generic tag code can read item and tag ids without
 * knowing the item type.
 */
package com.valreren.app.model;

import com.valreren.app.repository.Tag2EntityInterface;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The three data columns share one uniqueIndexName, so they form a single composite unique index:
 * a second row with the same event, tag and exhibitor triple fails on insert.
 */
@DatabaseTable
public class Tag2Exhibitor implements Tag2EntityInterface {
    public static final String APP_EVENT_ID_FIELD_NAME = "appEventId";
    public static final String TAG_ITEM_ID = "exhibitor_id";
    public static final String TAG_ID_FIELD_NAME = "tag_id";

    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;

    @DatabaseField(columnName = APP_EVENT_ID_FIELD_NAME, uniqueIndexName = "unique_tag2_exhibitor_ids")
    private String appEventId;

    @DatabaseField(columnName = TAG_ID_FIELD_NAME, uniqueIndexName = "unique_tag2_exhibitor_ids")
    private String tagId;

    @DatabaseField(columnName = TAG_ITEM_ID, uniqueIndexName = "unique_tag2_exhibitor_ids")
    private String itemId;

    public String getAppEventId() {
        return appEventId;
    }

    @Override
    public String getItemId() {
        return itemId;
    }

    @Override
    public String getTagId() {
        return tagId;
    }

    public void setAppEventId(String appEventId) {
        this.appEventId = appEventId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }
}
