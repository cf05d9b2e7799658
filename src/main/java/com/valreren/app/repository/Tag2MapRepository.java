/*
 * Binds the shared tag link queries to maps through the link table tag2map, the item table map and
 * the link column map_id.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Tag2Map;

public class Tag2MapRepository extends Tag2EntityBaseRepository {


    public Tag2MapRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Tag2Map.class);
    }

    @Override
    protected String getFieldName() {
        return "map_id";
    }

    @Override
    protected String getTableName() {
        return "map";
    }

    @Override
    protected String getTableEntityName() {
        return "tag2map";
    }

}
