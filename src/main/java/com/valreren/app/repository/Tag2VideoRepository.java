/*
 * Configures the shared tag-link base repository for videos: the model class goes to the base
 * constructor, and the getters give it the link table, entity table and key column names.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Tag2Video;

public class Tag2VideoRepository extends Tag2EntityBaseRepository {

    public Tag2VideoRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Tag2Video.class);
    }

    @Override
    protected String getFieldName() {
        return "video_id";
    }

    @Override
    protected String getTableName() {
        return "video";
    }

    @Override
    protected String getTableEntityName() {
        return "tag2video";
    }
}
