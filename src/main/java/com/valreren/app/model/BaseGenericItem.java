/*
 * Persists generic event items whose type-specific fields are reduced to a JSON string in
 * itemData. parseFromLinkedTreeMap copies the common fields, then hands the raw map to
 * saveItemData, which picks a private holder class from itemType through typeMapInt and serializes
 * it with the shared Gson instance. The getters parse itemData back into a generic map on every
 * call, so their keys are the holder classes' field names (listPhoto, socialNets, round_photo)
 * rather than the incoming keys (list_photo, social_nets). Only the social-net list is cached, in
 * socialNetsArrayObject.
 */
package com.valreren.app.model;

import com.valreren.app.model.base.BaseDocument;
import com.valreren.app.model.base.IdInterface;
import com.valreren.app.parser.BaseParser;
import com.valreren.app.utils.Tools;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Base class for generic items whose type-specific content is stored as JSON in {@code itemData}.
 */
@DatabaseTable
public abstract class BaseGenericItem extends BaseDocument implements IdInterface, SearchableInterface {
    public static final String KEY_TITLE = "title";
    public static final String TYPE_GENERIC_DESCRIPTION = "generic_item_description";
    public static final String TYPE_GENERIC_DOCUMENT = "generic_item_document";
    public static final String TYPE_GENERIC_LINK = "generic_item_link";
    public static final String TYPE_GENERIC_ITEM_MAP = "generic_item_map";
    public static final String TYPE_GENERIC_VIDEO = "generic_item_video";

    public static final int TYPE_GENERIC_DESCRIPTION_INT = 0;
    public static final int TYPE_GENERIC_DOCUMENT_INT = 1;
    public static final int TYPE_GENERIC_VIDEO_INT = 2;
    public static final int TYPE_GENERIC_LINK_INT = 3;
    public static final int TYPE_GENERIC_ITEM_MAP_INT = 4;
    /**
     * Translates the item_type string into the int codes used by the switch in saveItemData and by
     * getTypeInt; a type not listed here gets no itemData from saveItemData.
     */
    public static HashMap<String, Integer> typeMapInt = new HashMap<String, Integer>() {{
        put(TYPE_GENERIC_DESCRIPTION, TYPE_GENERIC_DESCRIPTION_INT);
        put(TYPE_GENERIC_DOCUMENT, TYPE_GENERIC_DOCUMENT_INT);
        put(TYPE_GENERIC_VIDEO, TYPE_GENERIC_VIDEO_INT);
        put(TYPE_GENERIC_LINK, TYPE_GENERIC_LINK_INT);
        put(TYPE_GENERIC_ITEM_MAP, TYPE_GENERIC_ITEM_MAP_INT);
    }};
    @DatabaseField(columnName = "_id")
    public String id;

    @DatabaseField
    public String title;

    @DatabaseField
    public String tags;

    @DatabaseField
    public String appEventId;

    @DatabaseField
    public String itemType;

    @DatabaseField
    public String itemData;

    @DatabaseField
    public Integer position;

    @DatabaseField
    public String address;

    @DatabaseField
    public String _search;

    /**
     * Shared by saveItemData and every getter; it is not a database field, so it is not stored.
     */
    Gson gson = new Gson();
    /**
     * Filled lazily by getSocialNetsObject and reused afterwards, so later changes to itemData do
     * not reach it.
     */
    protected ArrayList<SocialNet> socialNetsArrayObject;

    /**
     * Gson turns the stored JSON object into a map of LinkedTreeMap, ArrayList, String, Double and
     * Boolean values, which is why callers cast the entries; a new map is parsed on each call.
     */
    private java.util.Map getMap() {
        return gson.fromJson(itemData, java.util.Map.class);
    }

    /**
     * Copies only the keys relevant to the item's type, so a link item keeps url and list_photo
     * and drops any description. If itemType is not a key of typeMapInt, itemData is left
     * untouched.
     */
    private void saveItemData(LinkedTreeMap<String, Object> content) {
        if (typeMapInt.containsKey(itemType)) {
            switch (typeMapInt.get(itemType)) {
                case TYPE_GENERIC_DESCRIPTION_INT:
                    Description description = new Description();
                    description.photo = BaseParser.getValue(content, "photo");
                    description.listPhoto = BaseParser.getValue(content, "list_photo");
                    description.description = BaseParser.getValue(content, "description");
                    description.round_photo = BaseParser.getBoolean(content, "round_photo");
                    // Stored as JSON text rather than a parsed object, which is why
                    // getSocialNetsObject casts the "socialNets" entry to String.
                    description.socialNets = BaseParser.getValueJson(content, "social_nets");
                    itemData = gson.toJson(description);
                    break;
                case TYPE_GENERIC_DOCUMENT_INT:
                    Document document = new Document();
                    document.files = BaseParser.getValue(content, "files");
                    document.listPhoto = BaseParser.getValue(content, "list_photo");
                    itemData = gson.toJson(document);
                    break;
                case TYPE_GENERIC_VIDEO_INT:
                    Video video = new Video();
                    video.videos = BaseParser.getValue(content, "videos");
                    video.listPhoto = BaseParser.getValue(content, "list_photo");
                    itemData = gson.toJson(video);
                    break;
                case TYPE_GENERIC_LINK_INT:
                    Link link = new Link();
                    link.url = (String) BaseParser.getValue(content, "url");
                    link.listPhoto = BaseParser.getValue(content, "list_photo");
                    itemData = gson.toJson(link);
                    break;
                case TYPE_GENERIC_ITEM_MAP_INT:
                    Map map = new Map();
                    map.description = (String) BaseParser.getValue(content, "description");
                    // The casts expect Double values, which is how Gson's generic parsing delivers
                    // JSON numbers.
                    map.latitude = (Double) BaseParser.getValue(content, "latitude");
                    map.longitude = (Double) BaseParser.getValue(content, "longitude");
                    map.listPhoto = BaseParser.getValue(content, "list_photo");
                    itemData = gson.toJson(map);
                    break;
            }
        }
    }

    public String getDescription() {
        java.util.Map map = getMap();
        return (String) map.get("description");
    }

    /**
     * Each entry of the stored "files" array is a nested map rebuilt into a model Document with no
     * event, so appEventId stays unset on those documents.
     */
    public ArrayList<com.valreren.app.model.Document> getDocuments() {
        java.util.Map map = getMap();
        ArrayList<LinkedTreeMap<String, Object>> elements = (ArrayList<LinkedTreeMap<String, Object>>) map.get("files");
        ArrayList<com.valreren.app.model.Document> documents = new ArrayList<com.valreren.app.model.Document>();
        for (LinkedTreeMap<String, Object> documentJson : elements) {
            com.valreren.app.model.Document document = new com.valreren.app.model.Document();
            document.parseFromLinkedTreeMap(documentJson, null);
            documents.add(document);
        }
        return documents;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getListPhoto() {
        java.util.Map map = getMap();
        // Re-serializes the nested value, so the caller receives JSON text rather than an object;
        // a missing key yields the text "null".
        return gson.toJson(map.get("listPhoto"));
    }

    public String getPhoto() {
        java.util.Map map = getMap();
        return gson.toJson(map.get("photo"));
    }

    /**
     * The first call parses the stored socialNets string through SocialNet.populateSocialNets;
     * later calls return the same list.
     */
    public ArrayList<SocialNet> getSocialNetsObject() {
        if (socialNetsArrayObject == null) {
            String socialNets = (String) getMap().get("socialNets");
            socialNetsArrayObject = SocialNet.populateSocialNets(socialNets);
        }
        return socialNetsArrayObject;
    }

    @Override
    protected String getTags() {
        return tags;
    }

    /**
     * Expects itemType to be one of the keys of typeMapInt, because the looked-up Integer is
     * unboxed.
     */
    public int getTypeInt() {
        return typeMapInt.get(itemType);
    }

    public String getUrl() {
        java.util.Map map = getMap();
        return (String) map.get("url");
    }

    /**
     * Builds model Video objects from the stored "videos" array and sorts them by ascending
     * position. For example, positions 3, 1, 2 come back as 1, 2, 3, and because Collections.sort
     * is stable, equal positions keep their stored order.
     */
    public ArrayList<com.valreren.app.model.Video> getVideos() {
        java.util.Map map = getMap();
        ArrayList<LinkedTreeMap<String, Object>> elements = (ArrayList<LinkedTreeMap<String, Object>>) map.get("videos");
        ArrayList<com.valreren.app.model.Video> videos = new ArrayList<com.valreren.app.model.Video>();
        for (LinkedTreeMap<String, Object> videoJson : elements) {
            com.valreren.app.model.Video video = new com.valreren.app.model.Video();
            video.parseFromLinkedTreeMap(videoJson, null);
            videos.add(video);
        }
        Collections.sort(videos, new Comparator<com.valreren.app.model.Video>() {
            public int compare(com.valreren.app.model.Video d1, com.valreren.app.model.Video d2) {
                if (d1.position.equals(d2.position)) {
                    return 0;
                } else if (d1.position > d2.position) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
        return videos;
    }

    public boolean isRoundPhoto() {
        Object object = getMap().get("round_photo");
        // A missing key reads as false; a present value is expected to be a JSON boolean.
        return object != null ? (boolean) object : false;
    }

    /**
     * itemType must be assigned before saveItemData runs, because the switch there reads it;
     * running them the other way round would store no itemData on a fresh object.
     */
    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> item, AppEvent event) {
        this.id = (String) BaseParser.getValue(item, "id");
        this.title = (String) BaseParser.getValue(item, "title");
        this.itemType = (String) BaseParser.getValue(item, "item_type");
        this.position = BaseParser.getIntValue(item, "position");
        this.address = (String) BaseParser.getValue(item, "address");
        saveItemData(item);
        // Tags are kept as JSON text and handed out by getTags.
        this.tags = BaseParser.getValueJson(item, "tags");
        this.appEventId = event.id;
    }

    @Override
    public void setSearchField() {
        // Only the title feeds the search column.
        _search = Tools.createSearchField(title);
    }

    /**
     * These holder classes fix the key names written into itemData, because Gson serializes their
     * fields by name.
     */
    private class Description {
        public Object photo;
        public Object listPhoto;
        public Object description;
        public Boolean round_photo;
        public String socialNets;
    }

    private class Document {
        public Object files;
        public Object listPhoto;
    }

    private class Video {
        public Object videos;
        public Object listPhoto;
    }

    private class Link {
        public String url;
        public Object listPhoto;
    }

    /**
     * Public counterpart of the holder classes; callers can fill it from a stored itemData string
     * through populate to read the coordinates.
     */
    public class Map {
        public String description;
        public Double latitude;
        public Double longitude;
        public Object listPhoto;

        public boolean hasLocation() {
            return latitude != null && longitude != null;
        }

        /**
         * Parses the string into a temporary Map and copies its four fields into this instance.
         */
        public void populate(String jsonString) {
            Gson gson = new Gson();
            Map map = gson.fromJson(jsonString, Map.class);
            this.description = map.description;
            this.latitude = map.latitude;
            this.longitude = map.longitude;
            this.listPhoto = map.listPhoto;
        }
    }
}
