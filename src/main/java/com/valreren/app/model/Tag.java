/*
 * Plain tag model shown through TagMenuAdapter, keeping id, name and event id with ORMLite field
 * mappings.
 */
package com.valreren.app.model;

import com.valreren.app.adapter.TagMenuAdapter;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.field.DatabaseField;

/**
 * A tag of the event
 */
public class Tag implements TagMenuAdapter.TagMenuAdapterInterface {

    public static final String KEY_NAME = "name";

    @DatabaseField(id = true, columnName = "_id")
    private String id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String appEventId;


    public Tag () {

    }

    public Tag(String id, String name, String appEventId) {
        this.id = id;
        this.name = name;
        this.appEventId = appEventId;
    }

    /**
     * Sets only the id, to the MD5 of the given name; the name itself stays unchanged, so call
     * setName as well when both are needed.
     */
    public void assign(String _name) {
        this.id = Tools.md5(_name);
    }

    public String getAppEventId() {
        return appEventId;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return this.name;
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

    /**
     * Returns the name so views that call toString show the tag name; it is null when no name is
     * set.
     */
    @Override
    public String toString() {
        return getName();
    }

}
