/*
 * Holds an agenda session as an ORMLite table row, filled from a parsed sync map by
 * parseFromLinkedTreeMap. Nested values such as speakers, maps, voting track, tags and documents
 * are kept as JSON strings. Gson decodes them again on every getter call, and the private
 * references helper turns null JSON into an empty list. The implemented interfaces order items by
 * start date, rate them under the type "agenda_item" and search them through _search, which is
 * built from title and description.
 */
package com.valreren.app.model;

import com.valreren.app.data.DatableComparator;
import com.valreren.app.model.base.BaseDocument;
import com.valreren.app.model.base.IdInterface;
import com.valreren.app.model.base.Ratingable;
import com.valreren.app.parser.BaseParser;
import com.valreren.app.utils.Tools;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * A session of the event agenda. session keeps the JSON of its speakers and mapDocument that of
 * its maps (arrays of {id, name}); the repository finds items by LIKE on them.
 */
@DatabaseTable
public class AgendaItem extends BaseDocument implements IdInterface, SearchableInterface, Serializable, DatableComparator, Ratingable {

    @DatabaseField(columnName = "_id")
    public String id;

    @DatabaseField
    public String title;

    @DatabaseField
    public String description;

    /**
     * DATE_LONG stores the date as epoch milliseconds in a long column; the same applies to the
     * three dates below.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date dateFrom;

    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date dateTo;

    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date questionsDateFrom;

    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date questionsDateTo;

    @DatabaseField
    public Boolean hasQuestions;

    @DatabaseField
    public String session;

    @DatabaseField
    public String mapDocument;

    @DatabaseField
    public String votingTrack;

    @DatabaseField
    public String stream_html;

    @DatabaseField
    public String tags;

    @DatabaseField
    public Boolean hasRatings;

    @DatabaseField
    public String documents;

    @DatabaseField
    public String categoryId;

    @DatabaseField
    public String appEventId;

    /**
     * Set only by setSearchField; parseFromLinkedTreeMap leaves it untouched.
     */
    @DatabaseField
    public String _search;

    @Override
    public Date getDateToCompare() {
        // Items compare by start time.
        return dateFrom;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Map names joined by ", ", or null when the item has no map.
     */
    public String getMapsToString() {
        // null or missing JSON gives an empty list, so the method returns null. For example,
        // [{"id":"m1","name":"Hall A"},{"id":"m2","name":"Hall B"}] gives "Hall A, Hall B".
        ArrayList<Reference> maps = references(mapDocument);
        if (maps.size() == 0) {
            return null;
        }
        StringBuilder names = new StringBuilder();
        for (Reference map : maps) {
            if (names.length() > 0) {
                names.append(", ");
            }
            // A map with a null name is appended as the text "null".
            names.append(map.name);
        }
        return names.toString();
    }

    /**
     * Keeps the order of the JSON array; an entry without an id adds null.
     */
    public ArrayList<String> getSpeakersIds() {
        ArrayList<String> ids = new ArrayList<String>();
        for (Reference speaker : references(session)) {
            ids.add(speaker.id);
        }
        return ids;
    }

    public ArrayList<String> getMapsIds() {
        ArrayList<String> ids = new ArrayList<String>();
        for (Reference map : references(mapDocument)) {
            ids.add(map.id);
        }
        return ids;
    }

    /**
     * Documents of the item ({id, name, url}), none when it has none.
     */
    public ArrayList<Document> getDocuments() {
        // Gson returns null for null JSON, which is turned into an empty list here.
        ArrayList<Document> list = new Gson().fromJson(documents, new TypeToken<ArrayList<Document>>(){}.getType());
        return list != null ? list : new ArrayList<Document>();
    }

    @Override
    public String getRatingableId() {
        return id;
    }

    @Override
    public String getRatingableObjectType() {
        return "agenda_item";
    }

    @Override
    protected String getTags() {
        return tags;
    }

    /**
     * The voting track of the item, or null when it has none.
     */
    public VotingTrack getVotingTrack() {
        return new Gson().fromJson(votingTrack, VotingTrack.class);
    }

    /**
     * Dates come in seconds; speakers, maps, voting_track and tags are kept as JSON.
     */
    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> object, AppEvent event) {
        this.id = (String) BaseParser.getValue(object, "id");
        this.title = (String) BaseParser.getValue(object, "title");
        this.description = (String) BaseParser.getValue(object, "description");
        this.dateFrom = BaseParser.getDateValue(object, "date_from");
        this.dateTo = BaseParser.getDateValue(object, "date_to");
        this.questionsDateFrom = BaseParser.getDateValue(object, "questions_date_from");
        this.questionsDateTo = BaseParser.getDateValue(object, "questions_date_to");
        this.hasQuestions = BaseParser.getBoolean(object, "has_questions");
        this.session = BaseParser.getValueJson(object, "speakers");
        this.mapDocument = BaseParser.getValueJson(object, "maps");
        this.votingTrack = BaseParser.getValueJson(object, "voting_track");
        this.stream_html = (String) BaseParser.getValue(object, "stream_html");
        this.tags = BaseParser.getValueJson(object, "tags");
        this.hasRatings = BaseParser.getBoolean(object, "has_ratings");
        this.documents = BaseParser.getValueJson(object, "documents");
        // category is a nested object and only its id is kept. When it is absent, categoryId keeps
        // its earlier value, which is null on a new object.
        Object category = BaseParser.getValue(object, "category");
        if (category != null) {
            this.categoryId = (String) BaseParser.getValue(category, "id");
        }
        // event must not be null.
        this.appEventId = event.id;
    }

    @Override
    public void setSearchField() {
        _search = Tools.createSearchField(title, description);
    }

    private static ArrayList<Reference> references(String json) {
        // Gson fills id and name by field name and ignores any other keys in each entry.
        ArrayList<Reference> list = new Gson().fromJson(json, new TypeToken<ArrayList<Reference>>(){}.getType());
        return list != null ? list : new ArrayList<Reference>();
    }

    /**
     * A speaker or map of the item.
     */
    private static class Reference {
        String id;
        String name;
    }

    /**
     * Read by field name from each element of the documents JSON.
     */
    public static class Document {
        public String id;
        public String name;
        public String url;
    }

    /**
     * Only id is read from the voting_track JSON; any other keys are ignored.
     */
    public static class VotingTrack {
        public String id;

        public String getId() {
            return id;
        }
    }
}
