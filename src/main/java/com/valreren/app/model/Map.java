/*
 * Persisted map location for an event, filled from a parsed server map by parseFromLinkedTreeMap.
 * Image and tags are stored as JSON text. getImageObject decodes the image into a reused Photo,
 * and setSearchField builds the search column from name and description.
 */
package com.valreren.app.model;

import com.valreren.app.model.base.BaseDocument;
import com.valreren.app.model.base.Categorizable;
import com.valreren.app.model.base.IdInterface;
import com.valreren.app.parser.BaseParser;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

@DatabaseTable
public class Map extends BaseDocument implements IdInterface, SearchableInterface, Categorizable {
    public final static String KEY_NAME = "name";

    @DatabaseField(columnName = "_id")
    public String id;
    @DatabaseField
    public String name;
    @DatabaseField
    public String description;
    @DatabaseField
    public String image;
    @DatabaseField
    public String longitude;
    @DatabaseField
    public String latitude;
    @DatabaseField
    public String address;
    @DatabaseField
    public Integer position;
    @DatabaseField
    public String tags;
    @DatabaseField
    public String appEventId;
    @DatabaseField
    public String _search;
    @DatabaseField
    public String categoryId;

    /**
     * Not persisted; refilled from image on every getImageObject call.
     */
    protected Photo imageObject = new Photo();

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

    public Photo getImageObject() {
        imageObject.populate(image);
        return imageObject;
    }

    @Override
    protected String getTags() {
        return tags;
    }

    public ArrayList<String> getUrlsDownloables() {
        ArrayList<String> urls = new ArrayList<>();
        // Always exactly one entry, which is null when the image JSON has a null uncropped size.
        urls.add(getImageObject().listUncropped);
        return urls;
    }

    public boolean hasLocation() {
        // The literal "null" check matters because parsing stores a missing coordinate as the text
        // "null"; a value such as "NULL" is rejected too.
        return latitude != null && longitude != null && !latitude.toLowerCase().equals("null") && !longitude.toLowerCase().equals("null");
    }

    public void parseFromLinkedTreeMap(java.util.Map where, AppEvent appEvent) {
        id = (String) BaseParser.getValue(where, "id");
        name = (String) BaseParser.getValue(where, "name");
        description = (String) BaseParser.getValue(where, "description");
        image = BaseParser.getValueJson(where, "image");
        // String.valueOf keeps numbers as text, so 2.35 becomes "2.35", and turns a missing value
        // into "null", which hasLocation rejects.
        longitude = String.valueOf(BaseParser.getValue(where, "longitude"));
        latitude = String.valueOf(BaseParser.getValue(where, "latitude"));
        address = (String) BaseParser.getValue(where, "address");
        position = BaseParser.getIntValue(where, "position");
        tags = BaseParser.getValueJson(where, "tags");
        // With a null event, appEventId keeps whatever it held before.
        if (appEvent != null) {
            appEventId = appEvent.id;
        }
        // The category arrives as a nested object and only its id is kept; without one, categoryId
        // is left unchanged.
        Object category = BaseParser.getValue(where, "category");
        if (category != null) {
            categoryId = (String) BaseParser.getValue(category, "id");
        }
    }

    @Override
    public void setSearchField() {
        _search = Tools.createSearchField(name, description);
    }
}
