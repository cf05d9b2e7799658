/*
 * Persisted match item keyed by its server id, copied from the parsed data object by
 * parseFromParse.
 */
package com.valreren.app.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class MatchItem {
    @DatabaseField(id = true, columnName = "_id")
    public String id;

    @DatabaseField
    public String name;

    @DatabaseField
    public Integer position;

    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date updatedAt;

    public void parseFromParse(com.valreren.app.parser.gson.data.MatchItem matchItem) {
        id = matchItem.id;
        name = matchItem.name;
        position = matchItem.position;
        // updated_at is in seconds and Date takes milliseconds, so 1500 becomes 1500000 ms; a null
        // updated_at throws on longValue().
        updatedAt = new Date(matchItem.updated_at.longValue() * 1000L);
    }
}
