/*
 * Represents an exhibitor row filled either from a raw JSON map or from an ExhibitorResponseItem,
 * with nested values (photo, map document, tags, social nets) kept as JSON strings. The accessors
 * turn those strings back into objects on demand: getPhotoObject refills a reused Photo,
 * getMapsIds parses the map document, and getSocialNetsObject builds a cached list with email and
 * web entries put first. equals compares the content fields but not id, appEventId or _search.
 */
package com.valreren.app.model;

import androidx.annotation.Nullable;

import com.valreren.app.model.base.BaseDocument;
import com.valreren.app.model.base.Categorizable;
import com.valreren.app.model.base.IdInterface;
import com.valreren.app.next.api.entities.ExhibitorResponseItem;
import com.valreren.app.parser.BaseParser;
import com.valreren.app.utils.Tools;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Objects;

/**
 * An exhibitor of an event.
 */
@DatabaseTable
public class Exhibitor extends BaseDocument implements IdInterface, SearchableInterface, Categorizable {

    public static final String KEY_NAME = "name";
    /**
     * Marked as the ORMLite id column, so it is the primary key of this table.
     */
    @DatabaseField(columnName = "_id", id = true)
    public String id;

    @DatabaseField
    public String name;

    @DatabaseField
    public String description;

    @DatabaseField
    public String photo;

    @DatabaseField
    public String tags;

    @DatabaseField
    public String url;

    @DatabaseField
    public String email;

    @DatabaseField
    public String mapDocument;

    @DatabaseField
    public String socialNets;

    @DatabaseField
    public String _search;

    @DatabaseField
    public Integer position;

    @DatabaseField
    public String appEventId;

    @DatabaseField
    public String categoryId;

    /**
     * Built once by getSocialNetsObject; later changes to socialNets, url or email are not
     * reflected in it.
     */
    protected ArrayList<SocialNet> socialNetsArrayObject;
    protected Photo photoObject = new Photo();

    /**
     * Wraps the email address as a social entry with the "email" icon so that it appears with the
     * other networks.
     */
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

    /**
     * Two exhibitors with a different id or appEventId are still equal when all the listed content
     * fields match.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || Exhibitor.class != o.getClass()) return false;
        Exhibitor exhibitor = (Exhibitor) o;
        if (!Objects.equals(name, exhibitor.name))
            return false;
        if (!Objects.equals(description, exhibitor.description))
            return false;
        if (!Objects.equals(photo, exhibitor.photo))
            return false;
        if (!Objects.equals(url, exhibitor.url))
            return false;
        if (!Objects.equals(email, exhibitor.email))
            return false;
        if (!Objects.equals(mapDocument, exhibitor.mapDocument))
            return false;
        if (!Objects.equals(tags, exhibitor.tags))
            return false;
        if (!Objects.equals(socialNets, exhibitor.socialNets))
            return false;
        if (!Objects.equals(position, exhibitor.position))
            return false;
        return Objects.equals(categoryId, exhibitor.categoryId);
    }

    @Override
    public String getCategory() {
        return categoryId;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Expects mapDocument to hold one JSON object and returns its id in a one-element list; a null
     * mapDocument parses to null and gives an empty list. The cast relies on Gson producing a
     * LinkedTreeMap for generic maps.
     */
    public ArrayList<String> getMapsIds() {
        ArrayList<String> result = new ArrayList<>();
        Gson gson = new Gson();
        java.util.Map map = gson.fromJson(mapDocument, java.util.Map.class);
        if (map != null) {
            result.add((String) ((LinkedTreeMap) map).get("id"));
        }
        return result;
    }

    public Photo getPhotoObject() {
        photoObject.populate(photo);
        return photoObject;
    }

    /**
     * url is inserted at index 0 first and email after it, so the list ends up as email, web, then
     * the parsed networks. Because the list is cached, these two entries are added only once.
     */
    public ArrayList<SocialNet> getSocialNetsObject() {
        if (socialNetsArrayObject == null) {
            socialNetsArrayObject = SocialNet.populateSocialNets(socialNets);
            if (url != null) {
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
     * Always holds exactly one entry, taken from the freshly repopulated photo object.
     */
    public ArrayList<String> getUrlsDownloables() {
        ArrayList<String> downloadables = new ArrayList<String> ();
        downloadables.add(getPhotoObject().listUncropped);
        return downloadables;
    }

    /**
     * Method used to parse an exhibitor from a map.
     *
     * @param item The Linked tree map we want to read as a exhibitor.
     */
    @Deprecated
    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> item, AppEvent currentEvent) {
        this.id = (String) BaseParser.getValue(item, "id");
        this.name = (String) BaseParser.getValue(item, "name");
        this.description = (String) BaseParser.getValue(item, "description");
        this.photo = BaseParser.getValueJson(item, "photo");
        this.url = (String) BaseParser.getValue(item, "url");
        this.email = (String) BaseParser.getValue(item, "email");
        this.mapDocument = BaseParser.getValueJson(item, "map_document");
        this.tags = BaseParser.getValueJson(item, "tags");
        this.socialNets = BaseParser.getValueJson(item, "social_nets");
        this.position = BaseParser.getIntValue(item, "position");
        // Requires a non-null event, because its id is read directly.
        this.appEventId = currentEvent.id;

        Object category = BaseParser.getValue(item, "category");
        if (category != null) {
            this.categoryId = (String) BaseParser.getValue(category, "id");
        }
    }

    /**
     * Sets the same fields as the map parser, but from typed values. tags is converted without a
     * null check, so item.tags must be present, while photo, map_document, social_nets and
     * category may be null. The event id comes from the response item itself.
     */
    public void parseFromResponse(ExhibitorResponseItem item) {
        this.id = item.id;
        this.name = item.name;
        this.description = item.description;
        this.photo = item.photo != null ? item.photo.toJson() : null;
        this.url = item.url;
        this.email = item.email;
        this.mapDocument = item.map_document != null ? item.map_document.toJson() : null;
        this.tags = item.tags.toJson();
        this.socialNets = item.social_nets != null ? item.social_nets.toJson() : null;
        this.position = item.position;
        this.categoryId = item.category != null ? item.category.id : null;
        this.appEventId = item.getEventId();
    }

    @Override
    public void setSearchField() {
        _search = Tools.createSearchField(name, description);
    }

    @Override
    public String getColor() {
        return null;
    }

}
