/*
 * findOneById only narrows the base lookup to Tag, so callers need no cast of their own.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Tag;

/**
 * Attendee tags of the events.
 */
public class TagRepository extends BaseRepository {

    public TagRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Tag.class);
    }

    @Override
    public Tag findOneById(String id) {
        // If the base returns null, the cast passes null through unchanged.
        return (Tag) super.findOneById(id);
    }
}
