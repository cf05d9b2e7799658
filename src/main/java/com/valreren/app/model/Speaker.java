/*
 * Holds one event speaker as an ORMLite row. It is filled either from a database Cursor through
 * parseFromCursor or from a Gson LinkedTreeMap through parseFromLinkedTreeMap. Photo, tags and
 * social networks are kept as JSON strings in columns and only become Photo and SocialNet objects
 * when their getters are called. The same id answers getId, getRatingableId and the _id column.
 * _search stays empty until setSearchField is called after parsing.
 */
package com.valreren.app.model;

import android.database.Cursor;

import com.valreren.app.model.base.BaseDocument;
import com.valreren.app.model.base.Categorizable;
import com.valreren.app.model.base.IdInterface;
import com.valreren.app.model.base.Ratingable;
import com.valreren.app.parser.BaseParser;
import com.valreren.app.utils.Tools;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Represents a speaker of the event
 */
@DatabaseTable
public class Speaker extends BaseDocument implements IdInterface, SearchableInterface, Serializable, Ratingable, Categorizable {

    /**
     * Column name of the id, reused by parseFromCursor so the cursor read matches the mapped
     * column.
     */
    public static final String KEY_ID = "_id";
    public static final String KEY_NAME = "name";
    public static final String KEY_TITLE = "title";

    public static final String KEY_CATEGORY = "categoryId";


    @DatabaseField
    public String name;

    @DatabaseField
    public String photo;

    @DatabaseField
    public String socialNets;

    @DatabaseField
    public String title;

    @DatabaseField
    public String email;

    @DatabaseField
    public String bio;

    @DatabaseField
    public String url;

    @DatabaseField
    public Integer position;

    @DatabaseField
    public String categoryId;

    @DatabaseField
    public String tags;

    @DatabaseField
    public Boolean hasRatings;

    @DatabaseField
    public String appEventId;

    @DatabaseField
    public String _search;

    /**
     * Mapped to the _id column rather than one named after the field, which is why KEY_ID is used
     * when reading a cursor.
     */
    @DatabaseField(columnName = KEY_ID)
    public String id;

    /**
     * A single Photo instance, created in the constructor and refilled from photo on every
     * getPhotoObject call.
     */
    protected Photo photoObject;

    /**
     * Built on the first getSocialNetsObject call and then reused, so later changes to socialNets,
     * url or email are not reflected in it.
     */
    protected ArrayList<SocialNet> socialNetsArrayObject;

    public Speaker() {
        this.photoObject = new Photo();
    }

    private SocialNet getSocialNetEmail() {
        SocialNet socialNet = new SocialNet();
        socialNet.icon = "email";
        socialNet.url = email;
        return socialNet;
    }

    private SocialNet getSocialNetUrl() {
        SocialNet socialNet = new SocialNet();
        socialNet.icon = "web";
        socialNet.url = url;
        return socialNet;
    }

    @Override
    public String getCategory() {
        return categoryId;
    }

    @Override
    public String getId() {
        return id;
    }

    public Photo getPhotoObject () {
        photoObject.populate(photo);
        return photoObject;
    }

    @Override
    public String getRatingableId() {
        return this.getId();
    }

    @Override
    public String getColor() {
        return null;
    }

    /**
     * Both extra entries are inserted at index 0, the URL first and the email after it, so the
     * list starts with email, then web, then the parsed networks. Email is added whenever it is
     * non-null, even if empty, while a URL of only spaces, such as "  ", is skipped.
     */
    public ArrayList<SocialNet> getSocialNetsObject () {
        if (socialNetsArrayObject == null) {
            socialNetsArrayObject = SocialNet.populateSocialNets(socialNets);
            if ((url != null) && (url.trim().length() > 0)) {
                socialNetsArrayObject.add(0, getSocialNetUrl());
            }
            if (email != null) {
                socialNetsArrayObject.add(0, getSocialNetEmail());
            }
        }
        return socialNetsArrayObject;
    }

    @Override
    protected String getTags() {
        return tags;
    }

    /**
     * Always holds exactly one entry, the photo's list value, which may be null.
     */
    public ArrayList<String> getUrlsDownloables() {
        ArrayList<String> urls = new ArrayList<>();
        urls.add(this.getPhotoObject().list);
        return urls;
    }

    @Override
    public String getRatingableObjectType() {
        return "speakers";
    }

    /**
     * Reads columns by name, with photo, tags and socialNets coming through getValueJson;
     * appEventId and _search are left untouched.
     */
    public void parseFromCursor(Cursor cursor) {
        this.id = BaseParser.getString(cursor, KEY_ID);
        this.name = BaseParser.getString(cursor, "name");
        this.photo = BaseParser.getValueJson(cursor, "photo");
        this.title = BaseParser.getString(cursor, "title");
        this.email = BaseParser.getString(cursor, "email");
        this.bio = BaseParser.getString(cursor, "bio");
        this.url = BaseParser.getString(cursor, "url");
        this.position = BaseParser.getIntValue(cursor, "position");
        this.tags = BaseParser.getValueJson(cursor, "tags");
        this.socialNets = BaseParser.getValueJson(cursor, "socialNets");
        this.categoryId = BaseParser.getString(cursor, "categoryId");
        this.hasRatings = BaseParser.getBoolean(cursor, "hasRatings");
    }

    /**
     * Map keys differ from the cursor columns: social_nets, has_ratings, and a nested category
     * object whose id becomes categoryId. appEventId is only set when event is non-null.
     */
    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> object, AppEvent event) {
        this.id = (String) BaseParser.getValue(object, "id");
        this.name = (String) BaseParser.getValue(object, "name");
        this.photo = BaseParser.getValueJson(object, "photo");
        this.title = (String) BaseParser.getValue(object, "title");
        this.email = (String) BaseParser.getValue(object, "email");
        this.bio = (String) BaseParser.getValue(object, "bio");
        this.url = (String) BaseParser.getValue(object, "url");
        this.position = BaseParser.getIntValue(object, "position");
        this.tags = BaseParser.getValueJson(object, "tags");
        this.socialNets = BaseParser.getValueJson(object, "social_nets");
        Object category = BaseParser.getValue(object, "category");
        if (category != null) {
            this.categoryId = (String) BaseParser.getValue(category, "id");
        }
        if (event != null) {
            this.appEventId = event.id;
        }
        this.hasRatings = BaseParser.getBoolean(object, "has_ratings");
    }

    @Override
    public void setSearchField() {
        this._search = Tools.createSearchField(this.name, this.title, this.bio);
    }
}
