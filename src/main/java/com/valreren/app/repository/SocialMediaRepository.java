/*
 * Repository for SocialMedia rows with no queries of its own; it only casts the inherited getAll
 * and findOneById results to SocialMedia types.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.SocialMedia;

import java.util.List;

public class SocialMediaRepository extends BaseRepository{

    public SocialMediaRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, SocialMedia.class);
    }

    @Override
    public List<SocialMedia> getAll(String appEventId) {
        return (List<SocialMedia>) super.getAll(appEventId);
    }

    @Override
    public SocialMedia findOneById(String socialMediaId) {
        return (SocialMedia) super.findOneById(socialMediaId);
    }
}
