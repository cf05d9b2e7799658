/*
 * Join row linking one tag to one agenda item within an event. It exposes the agenda item through
 * getItemId from Tag2EntityInterface, so code written against that interface can treat it like
 * Tag2Document.
 */
package com.valreren.app.model;

import com.valreren.app.repository.Tag2EntityInterface;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Tag2AgendaItem implements Tag2EntityInterface {

    /**
     * Column names are kept as constants so queries can refer to them without repeating the
     * strings.
     */
    public static final String APP_EVENT_ID_FIELD_NAME = "appEventId";
    public static final String TAG_ID_FIELD_NAME = "tag_id";
    public static final String TAG_AGENDA_ITEM_ID = "agendaitem_id";

    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;

    /**
     * The three columns share one unique index name, so ORMLite builds a single index over the
     * triple, and inserting the same event, tag and agenda item twice fails.
     */
    @DatabaseField(uniqueIndexName = "unique_tag2_agendaitem_ids", columnName = APP_EVENT_ID_FIELD_NAME)
    private String appEventId;

    @DatabaseField(uniqueIndexName = "unique_tag2_agendaitem_ids", columnName = TAG_ID_FIELD_NAME)
    private String tagId;

    @DatabaseField(uniqueIndexName = "unique_tag2_agendaitem_ids", columnName = TAG_AGENDA_ITEM_ID)
    private String agendaItemId;

    public String getAgendaItemId() {
        return agendaItemId;
    }

    public String getAppEventId() {
        return appEventId;
    }

    @Override
    public String getItemId() {
        return getAgendaItemId();
    }

    @Override
    public String getTagId() {
        return tagId;
    }

    public void setAgendaItemId(String agendaItemId) {
        this.agendaItemId = agendaItemId;
    }

    public void setAppEventId(String appEventId) {
        this.appEventId = appEventId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }
}
