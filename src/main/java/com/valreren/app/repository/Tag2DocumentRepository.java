/*
 * Binds the shared tag link queries to documents through the link table tag2document, the item
 * table document and the link column document_id.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Tag2Document;

public class Tag2DocumentRepository extends Tag2EntityBaseRepository {

    public Tag2DocumentRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Tag2Document.class);
    }

    @Override
    protected String getFieldName() {
        return "document_id";
    }

    @Override
    protected String getTableName() {
        return "document";
    }

    @Override
    protected String getTableEntityName() {
        return "tag2document";
    }
}
