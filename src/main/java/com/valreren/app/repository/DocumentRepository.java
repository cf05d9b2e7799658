/*
 * Repository for Document rows that uses only the generic operations of BaseRepository.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Document;

public class DocumentRepository extends BaseRepository {
    public DocumentRepository(DatabaseHelper db){
        super(db, Document.class);
    }

}
