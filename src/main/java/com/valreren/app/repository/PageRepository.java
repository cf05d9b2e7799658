/*
 * Repository for Page rows with no query logic of its own; it only casts the inherited getAll and
 * findOneById results to Page types.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Page;

import java.util.List;

public class PageRepository extends BaseRepository{

    public PageRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Page.class);
    }



    @Override
    public List<Page> getAll(String appEventId) {
        return (List<Page>) super.getAll(appEventId);
    }

    @Override
    public Page findOneById(String pageId) {
        return (Page) super.findOneById(pageId);
    }
}
