/*
 * Join row linking one tag to one document within an event, read through Tag2EntityInterface as a
 * tag id and an item id.
 */
package com.valreren.app.model;

import com.valreren.app.repository.Tag2EntityInterface;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Tag2Document implements Tag2EntityInterface {

    public static final String APP_EVENT_ID_FIELD_NAME = "appEventId";
    public static final String TAG_ID_FIELD_NAME = "tag_id";
    /**
     * Column holding the document id, which getItemId returns.
     */
    public static final String TAG_ITEM_ID = "document_id";

    /**
     * Generated key, separate from the unique triple.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;

    /**
     * Shares one unique index name with tagId and itemId, so each event, tag and document triple
     * can be stored only once; a duplicate insert fails.
     */
    @DatabaseField(uniqueIndexName = "unique_tag2_document_ids", columnName = APP_EVENT_ID_FIELD_NAME)
    private String appEventId;

    @DatabaseField(uniqueIndexName = "unique_tag2_document_ids", columnName = TAG_ID_FIELD_NAME)
    private String tagId;

    @DatabaseField(uniqueIndexName = "unique_tag2_document_ids", columnName = TAG_ITEM_ID)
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
