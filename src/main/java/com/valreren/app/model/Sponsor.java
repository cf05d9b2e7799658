/*
 * Holds one sponsor as an ORMLite row. Photo, banner, social networks and a map reference are
 * stored as JSON strings and turned into objects on demand. The search column is filled from name
 * and description when setSearchField is called.
 */
package com.valreren.app.model;

import com.valreren.app.model.base.BaseDocument;
import com.valreren.app.model.base.IdInterface;
import com.valreren.app.utils.Tools;
import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Map;

@DatabaseTable
public class Sponsor extends BaseDocument implements IdInterface, SearchableInterface {

    public static final String KEY_NAME = "name";

    @DatabaseField
    public String name;

    @DatabaseField
    public String photo;

    @DatabaseField
    public String banner;

    @DatabaseField
    public String socialNets;

    @DatabaseField
    public String description;

    @DatabaseField
    public String email;

    @DatabaseField
    public String url;


    @DatabaseField
    public Integer position;

    @DatabaseField
    public String tags;

    @DatabaseField
    public String appEventId;

    @DatabaseField
    public String mapDocument;

    @DatabaseField
    public String _search;

    /**
     * Mapped to the _id column, as in the other event models.
     */
    @DatabaseField(columnName = "_id")
    public String id;

    protected Photo photoObject;

    /**
     * Like photoObject, a single Photo refilled from banner on every getBannerObject call.
     */
    protected Photo bannerObject;

    protected ArrayList<SocialNet> socialNetsArrayObject;

    public Sponsor() {
        this.photoObject = new Photo();
        this.bannerObject = new Photo();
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

    public Photo getBannerObject () {
        bannerObject.populate(banner);
        return bannerObject;
    }

    @Override
    public String getId() {
        return id;
    }

    public Photo getPhotoObject () {
        photoObject.populate(photo);
        return photoObject;
    }

    /**
     * Cached after the first call. The email entry is inserted at index 0 first and the URL after
     * it, so the list starts with web, then email, then the parsed networks; Speaker uses the
     * opposite order.
     */
    public ArrayList<SocialNet> getSocialNetsObject () {
        if (socialNetsArrayObject == null) {
            socialNetsArrayObject = SocialNet.populateSocialNets(socialNets);
            if (email != null) {
                socialNetsArrayObject.add(0, getSocialNetEmail());
            }
            if ((url != null) && (url.trim().length() > 0)) {
                socialNetsArrayObject.add(0, getSocialNetUrl());
            }
        }
        return socialNetsArrayObject;
    }

    @Override
    protected String getTags() {
        return tags;
    }

    /**
     * Parses mapDocument with Gson. A null or empty document gives no map and an empty list;
     * otherwise the list holds the map's id value, which must be a string.
     */
    public ArrayList<String> getMapsIds () {
        ArrayList<String> _ret = new ArrayList<>();

        Gson gson = new Gson();
        Map<String, Object> map = gson.fromJson(this.mapDocument, Map.class);

        if (map != null) {
            _ret.add((String) map.get("id"));
        }
        return _ret;
    }

    /**
     * Returns three entries in order: the photo's listUncropped, the banner's detailCarousel and
     * the banner's listUncropped; any of them may be null.
     */
    public ArrayList<String> getUrlsDownloables() {
        ArrayList<String> urls = new ArrayList<>();
        urls.add(this.getPhotoObject().listUncropped);
        Photo banner = this.getBannerObject();

        urls.add(banner.detailCarousel);
        urls.add(banner.listUncropped);
        return urls;
    }

    @Override
    public void setSearchField() {
        this._search = Tools.createSearchField(this.name, this.description);
    }
}
