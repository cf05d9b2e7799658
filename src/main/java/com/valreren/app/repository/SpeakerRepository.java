/*
 * Repository for Speaker rows whose only code casts the inherited getAll and findOneById results
 * to Speaker types.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Speaker;

import java.util.List;

public class SpeakerRepository extends BaseRepository{

    public SpeakerRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Speaker.class);
    }

    @Override
    public List<Speaker> getAll(String appEventId) {
        return (List<Speaker>) super.getAll(appEventId);

    }

    @Override
    public Speaker findOneById(String speakerId) {
        return (Speaker) super.findOneById(speakerId);
    }
}
