/*
 * Configures the shared tag-link base repository for sections: the model class goes to the base
 * constructor, and the three getters give it the link table, the entity table and the key column
 * names.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Tag2Section;

public class Tag2SectionRepository extends Tag2EntityBaseRepository {

    public Tag2SectionRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Tag2Section.class);
    }

    @Override
    protected String getFieldName() {
        return "section_id";
    }

    @Override
    protected String getTableName() {
        return "section";
    }

    @Override
    protected String getTableEntityName() {
        return "tag2section";
    }
}
