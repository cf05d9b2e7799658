/*
 * Repository for Tag2 rows, built on the base repository with no queries of its own.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Tag2;

/**
 * Tag2Repository.java
 */
public class Tag2Repository extends BaseRepository {

    public Tag2Repository(DatabaseHelper dataBaseHelper) {
        super(dataBaseHelper, Tag2.class);
    }
}
