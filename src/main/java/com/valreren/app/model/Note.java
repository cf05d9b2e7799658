/*
 * Persisted user note attached to an entity by type and id; a note counts as new until it has an
 * id.
 */
package com.valreren.app.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Note {

    /**
     * Null is allowed so that an unsaved note can exist, which isNew relies on.
     */
    @DatabaseField(id = true, canBeNull = true, columnName = "_id")
    public String id;

    @DatabaseField
    public String entity_type;

    @DatabaseField
    public String entity_id;

    @DatabaseField
    public String user_id;

    /**
     * Starts empty rather than null.
     */
    @DatabaseField
    public String content = "";

    @DatabaseField
    public Long created_at;

    @DatabaseField
    public Long updated_at;

    // Consts
    public final static String FIELD_ENTITY_ID = "entity_id";
    public final static String FIELD_USER_ID = "user_id";

    public boolean isNew() {
        return id == null;
    }
}
