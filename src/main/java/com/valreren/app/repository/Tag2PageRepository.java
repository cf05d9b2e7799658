/*
 * Binds the shared tag link queries to pages through the link table tag2page, the item table page
 * and the link column page_id.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Tag2Page;

public class Tag2PageRepository extends Tag2EntityBaseRepository {

    public Tag2PageRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Tag2Page.class);
    }

    @Override
    protected String getFieldName() {
        return "page_id";
    }

    @Override
    protected String getTableName() {
        return "page";
    }

    @Override
    protected String getTableEntityName() {
        return "tag2page";
    }
}
