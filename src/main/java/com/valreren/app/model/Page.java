/*
 * Persisted content page for an event, with title, HTML, URL, tags and ordering, filled from a
 * server map. Only the title feeds the search column, and the category is reduced to its id.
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
public class Page implements IdInterface, SearchableInterface, Categorizable {
    public static final String KEY_TITLE = "title";

    @DatabaseField(columnName = "_id")
    public String id;

    @DatabaseField
    public String title;

    @DatabaseField
    public String html;

    @DatabaseField
    public String url;

    @DatabaseField
    public String appEventId;

    @DatabaseField
    public String _search;

    @DatabaseField
    public String tags;

    @DatabaseField
    public Integer position;

    @DatabaseField
    public String categoryId;

    public String getCategory() {
        return categoryId;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getColor() {
        return null;
    }

    /**
     * Overwrites every field from the map except categoryId, which changes only when a category is
     * present.
     */
    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> where, AppEvent appEvent) {
        id = (String) BaseParser.getValue(where, "id");
        title = (String) BaseParser.getValue(where, "title");
        html = (String) BaseParser.getValue(where, "html");
        url = (String) BaseParser.getValue(where, "url");
        // Tags are kept as JSON text, not as a list.
        tags = BaseParser.getValueJson(where, "tags");
        position = BaseParser.getIntValue(where, "position");

        // appEvent must not be null here, unlike in Map's parser; a null argument throws
        // NullPointerException.
        appEventId = appEvent.id;

        // The category is a nested object; without one, categoryId keeps its earlier value.
        Object category = BaseParser.getValue(where, "category");
        if (category != null) {
            categoryId = (String) BaseParser.getValue(category, "id");
        }
    }

    @Override
    public void setSearchField() {
        _search = Tools.createSearchField(title);
    }
}
