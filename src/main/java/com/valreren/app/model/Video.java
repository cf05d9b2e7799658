/*
 * ORMLite entity for a video belonging to an app event, filled from a Gson LinkedTreeMap by
 * parseFromLinkedTreeMap; setSearchField then derives the _search column from name, so it should
 * run after parsing.
 */
package com.valreren.app.model;

import com.valreren.app.model.base.Categorizable;
import com.valreren.app.model.base.IdInterface;
import com.valreren.app.parser.BaseParser;
import com.valreren.app.utils.Tools;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Video implements IdInterface, SearchableInterface, Categorizable {
    public static final String KEY_NAME = "name";
    /**
     * Primary key taken from the parsed id, not generated by the database.
     */
    @DatabaseField(columnName = "_id")
    public String id;

    @DatabaseField
    public String name;

    @DatabaseField
    public String url;

    @DatabaseField
    public String _search;


    @DatabaseField
    public String tags;

    @DatabaseField
    public String appEventId;

    @DatabaseField
    public Integer position;

    @DatabaseField
    public String categoryId;

    @Override
    public String getCategory() {
        return categoryId;
    }

    @Override
    public String getColor() {
        return null;
    }

    @Override
    public String getId() {
        return id;
    }

	public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> item, AppEvent appEvent) {
        // These casts throw ClassCastException if a parsed value is present but not a String.
        this.id = (String) BaseParser.getValue(item, "id");
        this.name = (String) BaseParser.getValue(item, "name");
        this.url = (String) BaseParser.getValue(item, "url");
        this.tags = BaseParser.getValueJson(item, "tags");
        this.position = BaseParser.getIntValue(item, "position");
		// With a null appEvent the event id is left as it was, which is null for a fresh object.
		if(appEvent != null) this.appEventId = appEvent.id;

        Object category = BaseParser.getValue(item, "category");

        // Only a present category object supplies categoryId; otherwise any earlier value is kept.
        if(category != null) {
            this.categoryId = (String) BaseParser.getValue(category, "id");
        }
    }

    @Override
    public void setSearchField() {
        _search = Tools.createSearchField(name);
    }
}
