/*
 * Holds a category row read from an event's JSON: parseFromLinkedTreeMap copies the flat fields,
 * takes sectionId from the nested section object's id and tags the row with the owning event's id.
 */
package com.valreren.app.model;

import com.valreren.app.parser.BaseParser;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class Category {
    /**
     * These strings equal the Java field names, which ORMLite uses as column names by default, so
     * they can name columns in queries.
     */
    public final static String FIELD_TITLE = "title";
    public final static String FIELD_SECTION_ID = "sectionId";
    public final static String FIELD_SECTION_LEVEL = "level";
    public final static String FIELD_PARENT = "parent";

    @DatabaseField(columnName = "_id")
    public String id;

    @DatabaseField
    public String sectionId;

    @DatabaseField
    public Integer level;

    @DatabaseField
    public String title;

    @DatabaseField
    public String parent;

    @DatabaseField
    public String color;

    /**
     * Stored as epoch milliseconds in a long column.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date updatedAt;

    @DatabaseField
    public String appEventId;

    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> item, AppEvent event) {
        this.id = (String) BaseParser.getValue(item, "id");
        this.level = BaseParser.getIntValue(item, "level");
        this.title = (String) BaseParser.getValue(item, "title");
        // Reads the id out of the nested section object instead of storing the whole object.
        this.sectionId = (String) BaseParser.getValue(BaseParser.getValue(item, "section"), "id");
        this.parent = (String) BaseParser.getValue(item, "parent");
        this.color = (String) BaseParser.getValue(item, "color");
        this.updatedAt = BaseParser.getDateValue(item, "updated_at");
        this.appEventId = event.id;
    }
}
