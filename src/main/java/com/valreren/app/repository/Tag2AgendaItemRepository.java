/*
 * Binds the shared tag link queries to agenda items by naming the link table tag2agendaitem, the
 * item table agendaitem and the link column agendaitem_id.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Tag2AgendaItem;

public class Tag2AgendaItemRepository extends Tag2EntityBaseRepository {

    public Tag2AgendaItemRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Tag2AgendaItem.class);
    }

    @Override
    protected String getFieldName() {
        return "agendaitem_id";
    }

    @Override
    protected String getTableName() {
        return "agendaitem";
    }

    @Override
    protected String getTableEntityName() {
        return "tag2agendaitem";
    }
}
