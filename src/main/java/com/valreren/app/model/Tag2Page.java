/*
 * Link row between a tag and a page, scoped by app event id and persisted by ORMLite; the page id
 * lives in the page_id column and is exposed as the generic item id.
 */
package com.valreren.app.model;

import com.valreren.app.repository.Tag2EntityInterface;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Tag2Page implements Tag2EntityInterface {
    public static final String APP_EVENT_ID_FIELD_NAME = "appEventId";
    public static final String TAG_ITEM_ID = "page_id";
    public static final String TAG_ID_FIELD_NAME = "tag_id";

    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;

    /**
     * appEventId, tagId and itemId together form the unique_tag2_page_ids index, so duplicate
     * links for the same event are refused by the database, not by this class.
     */
    @DatabaseField(columnName = APP_EVENT_ID_FIELD_NAME, uniqueIndexName = "unique_tag2_page_ids")
    private String appEventId;

    @DatabaseField(columnName = TAG_ID_FIELD_NAME, uniqueIndexName = "unique_tag2_page_ids")
    private String tagId;

    @DatabaseField(columnName = TAG_ITEM_ID, uniqueIndexName = "unique_tag2_page_ids")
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
