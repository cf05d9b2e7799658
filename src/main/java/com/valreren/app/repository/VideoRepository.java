/*
 * Maps Video rows through the base repository; findOneById only narrows the base lookup to Video.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Video;

public class VideoRepository extends BaseRepository {

    public VideoRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Video.class);
    }

    @Override
    public Video findOneById(String id) {
        // A null result from the base passes through the cast unchanged.
        return (Video) super.findOneById(id);
    }
}
