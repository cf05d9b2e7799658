/*
 * A document row parsed from JSON, searchable by name and description, and openable through its
 * url and filename. getSuffix takes the extension from the last path segment of url and falls back
 * to filename, catching the index exceptions that a missing dot causes.
 */
package com.valreren.app.model;

import com.valreren.app.model.base.BaseDocument;
import com.valreren.app.model.base.Categorizable;
import com.valreren.app.model.base.IdInterface;
import com.valreren.app.parser.BaseParser;
import com.valreren.app.utils.Tools;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A downloadable document of an event.
 */
@DatabaseTable
public class Document extends BaseDocument implements IdInterface, SearchableInterface, Categorizable, Openable {

    public static final String KEY_NAME = "name";
    @DatabaseField
    public String _search;
    @DatabaseField(columnName = "_id")
    public String id;
    @DatabaseField
    public String name;
    @DatabaseField
    public String description;
    @DatabaseField
    public Integer position;
    @DatabaseField
    public String categoryId;
    @DatabaseField
    public String url;
    @DatabaseField
    public String tags;
    @DatabaseField
    public String filename;
    @DatabaseField
    public String appEventId;

    @Override
    public String filename() {
        return filename;
    }

    @Override
    public String getCategory() {
        return categoryId;
    }

    @Override
    public String getExtension() {
        // Takes the text from the last dot onward, dot included; for example, "report.final.pdf"
        // gives ".pdf".
        return filename.substring(filename.lastIndexOf("."));
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * For url "a/b/report.pdf", the last segment is "report.pdf" and ".pdf" is returned. With no
     * dot, lastIndexOf gives -1 and substring(-1) throws, so the method moves on to filename, and
     * it returns "" if filename also lacks a dot.
     */
    @Override
    public String getSuffix() {
        String suffix = "";

        try {
            String file = url.substring(url.lastIndexOf('/') + 1);
            String tmpSuffix = file.substring(file.lastIndexOf("."));
            if (!tmpSuffix.equals("")) {
                return tmpSuffix;
            }
        } catch (StringIndexOutOfBoundsException e) {
        }

        try {
            suffix = filename.substring(filename.lastIndexOf("."));
        } catch (StringIndexOutOfBoundsException e) {
        }
        return suffix;
    }

    @Override
    protected String getTags() {
        return tags;
    }

    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> document, AppEvent event) {
        this.id = (String) BaseParser.getValue(document, "id");
        this.name = (String) BaseParser.getValue(document, "name");
        this.description = (String) BaseParser.getValue(document, "description");
        this.filename = (String) BaseParser.getValue(document, "filename");
        this.url = (String) BaseParser.getValue(document, "url");
        this.tags = BaseParser.getValueJson(document, "tags");
        this.position = BaseParser.getIntValue(document, "position");
        // The event may be null, as when BaseGenericItem rebuilds documents from its stored files;
        // appEventId then stays unset.
        if (event != null) {
            this.appEventId = event.id;
        }

        // The category is optional, and only its id is kept.
        Object category = BaseParser.getValue(document, "category");
        if (category != null) {
            this.categoryId = (String) BaseParser.getValue(category, "id");
        }
    }

    @Override
    public void setSearchField() {
        // Both name and description feed the search column.
        _search = Tools.createSearchField(name, description);
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public String getColor() {
        return null;
    }
}
