/*
 * Builds typed views over a base generic item. Photo, list photo and map data are decoded on
 * demand into holder objects that are reused. Document and video lists are delegated to the base
 * class.
 */
package com.valreren.app.model;

import java.util.ArrayList;

public class GenericItem extends BaseGenericItem {
    /**
     * Each holder is created once per item and refilled by its getter, so every caller shares one
     * instance that changes on each call.
     */
    protected Photo photoObject = new Photo();
    protected Photo listPhotoObject = new Photo();
    protected BaseGenericItem.Map mapObject = new BaseGenericItem.Map();
    protected ArrayList<com.valreren.app.model.Document> documents;
    protected ArrayList<com.valreren.app.model.Video> videos;


    /**
     * Resets the documents field to a new empty list, then delegates to the base getDocuments().
     */
    public ArrayList<com.valreren.app.model.Document> getDocumentsArray() {
        documents = new ArrayList<>();
        return this.getDocuments();
    }

    public Photo getListPhotoObject() {
        listPhotoObject.populate(getListPhoto());
        return listPhotoObject;
    }

    public BaseGenericItem.Map getMapObject() {
        mapObject.populate(itemData);
        return mapObject;
    }

    public Photo getPhotoObject() {
        photoObject.populate(getPhoto());
        return photoObject;
    }

    public ArrayList<String> getUrlsDownloables() {
        ArrayList<String> urls = new ArrayList<>();
        // only photo items (type 0) have a downloadable image
        if (getTypeInt() == 0) {
            // listUncropped is null when the photo JSON has a null there, so the list can hold a
            // null entry.
            urls.add(getPhotoObject().listUncropped);
        }
        return urls;
    }

    public ArrayList<com.valreren.app.model.Video> getVideosArray() {
        videos = new ArrayList<>();
        return this.getVideos();
    }

    public boolean hasListPhoto() {
        // Each getListPhotoObject call re-parses the list photo; the result is true only when its
        // real URL is non-null and non-empty.
        if (getListPhotoObject() != null && getListPhotoObject().real != null && !getListPhotoObject().real.equals("")) {
            return true;
        }
        return false;
    }

    public boolean hasPhotoObject() {
        if (getPhotoObject() != null && getPhotoObject().real != null && !getPhotoObject().real.equals("")) {
            return true;
        }
        return false;
    }
}
