/*
 * Persisted tag read from a Gson LinkedTreeMap, with its update time stored as a long column and
 * its id in _id.
 */
package com.valreren.app.model;

import com.valreren.app.adapter.TagMenuAdapter;
import com.valreren.app.parser.BaseParser;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class Tag2 implements TagMenuAdapter.TagMenuAdapterInterface {

    /**
     * Declared as the ORMLite id, so saving a tag with an existing id targets the same row.
     */
    @DatabaseField(id = true, columnName = "_id")
    protected String id;

    @DatabaseField
    protected String name;

    /**
     * DATE_LONG stores the date as epoch milliseconds in a numeric column.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    protected Date updatedAt;

    @DatabaseField
    protected String appEventId;

    public String getAppEventId() {
        return appEventId;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Reads id, name and updated_at from the map. appEvent must not be null because its id is read
     * directly, unlike Speaker, where a null event is tolerated.
     */
    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> object, AppEvent appEvent) {
        this.id = (String) BaseParser.getValue(object, "id");
        this.name = (String) BaseParser.getValue(object, "name");
        this.appEventId = appEvent.id;
        this.updatedAt  = BaseParser.getDateValue(object, "updated_at");
    }

    public void setAppEventId(String appEventId) {
        this.appEventId = appEventId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}
