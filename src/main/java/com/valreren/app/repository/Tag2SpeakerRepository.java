/*
 * Configures the shared tag-link base repository for speakers: the model class goes to the base
 * constructor, and the three getters give it the link table, the entity table and the key column
 * names.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Tag2Speaker;

public class Tag2SpeakerRepository extends Tag2EntityBaseRepository {

    public Tag2SpeakerRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Tag2Speaker.class);
    }

    @Override
    protected String getFieldName() {
        return "speaker_id";
    }

    @Override
    protected String getTableName() {
        return "speaker";
    }

    @Override
    protected String getTableEntityName() {
        return "tag2speaker";
    }
}
