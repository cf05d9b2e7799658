/*
 * Persisted notification for an event, filled from a server map and searchable by title. Custom
 * data is kept as JSON text and decoded, the first time it is requested, into a CustomData pair of
 * object type and id. The read flag is reached through getRead and setRead.
 */
package com.valreren.app.model;

import com.valreren.app.model.base.IdInterface;
import com.valreren.app.parser.BaseParser;
import com.valreren.app.utils.Tools;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class Notification implements IdInterface, SearchableInterface {

    /**
     * These constants equal the column names, which default to the field names, for use in
     * queries.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_DATE_SEND = "dateSend";
    public static final String FIELD_IS_READ = "isRead";
    public static final String FIELD_ID = "_id";

    @DatabaseField(id = true, columnName = FIELD_ID)
    public String id;

    @DatabaseField
    public Boolean showInHome;

    @DatabaseField
    public String title;

    @DatabaseField
    public String description;

    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date dateSend;

    @DatabaseField
    public String appEventId;

    @DatabaseField
    public String customData;

    /**
     * Defaults to false for a new object; parseFromLinkedTreeMap overwrites it with the server's
     * is_read value.
     */
    @DatabaseField
    protected Boolean isRead = false;

    @DatabaseField
    public String _search;

    /**
     * Not persisted; cached by getCustomDataObject.
     */
    protected CustomData customDataObject;

    public Boolean _isRead;

    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> where, AppEvent appEvent){
        id = (String) BaseParser.getValue(where, "id");

        description = (String) BaseParser.getValue(where, "description");
        showInHome = (Boolean) BaseParser.getValue(where, "show_in_home");
        title = (String) BaseParser.getValue(where, "title");
        dateSend = BaseParser.getDateValue(where, "date_send");
        customData = BaseParser.getValueJson(where, "custom_data");
        isRead = (Boolean) BaseParser.getValue(where, "is_read");
        // With a null event, appEventId keeps its earlier value.
        if (appEvent != null) {
            appEventId = appEvent.id;
        }
    }

    @Override
    public String getId() {
        return id;
    }

    public CustomData getCustomDataObject() {
        // Decoded only once; returns null while customData is null.
        if (customDataObject == null && customData != null) {
            customDataObject = new CustomData();
            Gson gson = new Gson();
            java.util.Map<String,String> customDataHash =
                    gson.fromJson(customData, java.util.Map.class);
            customDataObject.parseFromLinkedTreeMap(customDataHash);
        }

        return customDataObject;
    }

    public Boolean getRead() {
        return isRead;
    }

    public void setRead(Boolean aRead) {
        this.isRead = aRead;
    }

    @Override
    public void setSearchField() {
        _search = Tools.createSearchField(title);
    }

    /**
     * Inner, non-static class, so each instance is tied to a Notification.
     */
    public class CustomData {
        public String object_type;
        public String object_id;

        public void parseFromLinkedTreeMap (java.util.Map where) {
            // Only a null map is tolerated; values must be strings or null, because any other type
            // fails the cast.
            try {
                object_type = (String) where.get("object_type");
                object_id = (String) where.get("object_id");
            }
            catch (NullPointerException ex) {

            }
        }
    }
}
