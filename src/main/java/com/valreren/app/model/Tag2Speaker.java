/*
 * Link row tying a tag to a speaker within one app event; unlike its sibling link tables it names
 * its item column speaker_id and keeps the value in speakerId.
 */
package com.valreren.app.model;

import com.valreren.app.repository.Tag2EntityInterface;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Tag2Speaker implements Tag2EntityInterface {

    public static final String APP_EVENT_ID_FIELD_NAME = "appEventId";
    public static final String SPEAKER_ID_FIELD_NAME = "speaker_id";
    public static final String TAG_ID_FIELD_NAME = "tag_id";

    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;

    /**
     * The three columns share one unique index name, which the database enforces as a single
     * composite constraint on event, tag and speaker.
     */
    @DatabaseField(columnName = APP_EVENT_ID_FIELD_NAME, uniqueIndexName = "unique_tag2_speaker_ids")
    private String appEventId;

    @DatabaseField(columnName = TAG_ID_FIELD_NAME, uniqueIndexName = "unique_tag2_speaker_ids")
    private String tagId;

    @DatabaseField(columnName = SPEAKER_ID_FIELD_NAME, uniqueIndexName = "unique_tag2_speaker_ids")
    private String speakerId;

    public String getAppEventId() {
        return appEventId;
    }

    /**
     * Bridges the interface to the speaker-specific field, so generic tag code calling getItemId
     * receives the speaker id; writers must use setSpeakerId, as there is no setItemId.
     */
    @Override
    public String getItemId() {
        return getSpeakerId();
    }

    public String getSpeakerId() {
        return speakerId;
    }

    @Override
    public String getTagId() {
        return tagId;
    }

    public void setAppEventId(String appEventId) {
        this.appEventId = appEventId;
    }

    public void setSpeakerId(String speakerId) {
        this.speakerId = speakerId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }
}
