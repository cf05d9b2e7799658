/*
 * Binds the shared tag link queries to exhibitors through the link table tag2exhibitor, the item
 * table exhibitor and the link column exhibitor_id.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Tag2Exhibitor;

public class Tag2ExhibitorRepository extends Tag2EntityBaseRepository {

    public Tag2ExhibitorRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Tag2Exhibitor.class);
    }

    @Override
    protected String getFieldName() {
        return "exhibitor_id";
    }

    @Override
    protected String getTableName() {
        return "exhibitor";
    }

    @Override
    protected String getTableEntityName() {
        return "tag2exhibitor";
    }
}
