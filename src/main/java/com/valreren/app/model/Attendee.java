/*
 * Holds one attendee both as an ORMLite row and as an object Gson can store whole. Two fill paths
 * exist: fromAttendeeParsed copies a typed attendee-list entry, while parseFromLinkedTreeMap reads
 * a generically decoded map through the BaseParser helpers and also fills ratings, documents and
 * the external-service fields. Nested values such as photo, social nets, custom data and match ids
 * are kept as JSON text and decoded only when a getter asks for them.
 */
package com.valreren.app.model;

import com.valreren.app.model.base.IdInterface;
import com.valreren.app.model.base.Rating;
import com.valreren.app.parser.BaseParser;
import com.valreren.app.parser.gson.AttendeeListParser;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * An attendee. Rows are shared by all events; the link to each event is an AttendeeEvent. The
 * logged user's attendee is also kept (through Gson) inside User, with its ratings, events and
 * documents, which are not table columns.
 */
@DatabaseTable
public class Attendee implements IdInterface {

    /**
     * Primary key taken from the server's attendee id rather than generated, so parsing the same
     * attendee again yields the same key.
     */
    @DatabaseField(id = true, columnName = "_id")
    public String id;

    @DatabaseField
    public String name;

    @DatabaseField
    public String title;

    @DatabaseField
    public String company;

    @DatabaseField
    public String email;

    @DatabaseField
    public String bio;

    @DatabaseField
    public String url;

    @DatabaseField
    public String photo;

    /**
     * JSON text of the social nets, decoded by SocialNet.populateSocialNets in
     * getSocialNetsObject.
     */
    @DatabaseField
    public String socialNets;

    /**
     * JSON object keyed by section id; Section.getUserCustomData reads one entry from it, e.g.
     * {"s1":"abc"} gives "abc" for section s1.
     */
    @DatabaseField
    public String customData;

    @DatabaseField
    public Boolean hasLogged;

    /**
     * DATE_LONG stores the date as a long of epoch milliseconds.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date updatedAt;

    /**
     * JSON arrays of match item ids, searched with LIKE by the match list.
     */
    @DatabaseField
    public String match_offer;

    @DatabaseField
    public String match_search;

    @DatabaseField
    public boolean canReceiveMeetings;

    @DatabaseField
    public boolean canRequestMeetings;

    @DatabaseField
    public boolean canContinueThreadInMessages;

    @DatabaseField
    public boolean canInitPrivateMessages;

    @DatabaseField
    public boolean canOtherUsersInitPrivateMessages;

    @DatabaseField
    public boolean isExternal;

    @DatabaseField
    public String otherServiceExternalType;

    @DatabaseField
    public String otherServiceHash;

    /**
     * Ids of events, kept only by Gson since it has no DatabaseField; both parse methods replace
     * it only when the answer has the list, so neither of them ever sets it to null.
     */
    public ArrayList<String> eventsToAssist = new ArrayList<String>();

    /**
     * Ratings given by the user, by rated object id.
     */
    public HashMap<String, Rating> ratings = new HashMap<String, Rating>();

    /**
     * JSON array of the user's AttendeeDocument.
     */
    public String documents;

    /**
     * Transient, so Gson leaves it out of the stored JSON; without a DatabaseField it is no column
     * either.
     */
    protected transient Photo photoObject = new Photo();

    /**
     * From an attendee of the attendee list answer; updated_at comes in seconds.
     */
    public void fromAttendeeParsed(AttendeeListParser.Attendee attendee) {
        Gson gson = new Gson();
        this.id = attendee.id;
        this.name = attendee.name;
        this.url = attendee.url;
        this.title = attendee.title;
        this.company = attendee.company;
        this.email = attendee.email;
        this.bio = attendee.bio;
        // Gson writes a null source as the text "null", so an attendee without a photo stores
        // "null" rather than a database null; the same holds for the next JSON fields.
        this.photo = gson.toJson(attendee.photo);
        this.socialNets = gson.toJson(attendee.social_nets);
        this.customData = gson.toJson(attendee.custom_data);
        if (attendee.events_to_assist != null) {
            this.eventsToAssist = attendee.events_to_assist;
        }
        this.hasLogged = attendee.has_logged;
        this.updatedAt = attendee.updated_at != null ? new Date(attendee.getUpdatedAtMiliseconds()) : null;
        // Example: ids ["a","b"] are stored as the text ["a","b"]; a missing list is stored as
        // "null", which idsFromJson later reads back as an empty list.
        this.match_offer = gson.toJson(attendee.match_item_ids_offer);
        this.match_search = gson.toJson(attendee.match_item_ids_search);
        this.canReceiveMeetings = BaseParser.normalizeData(attendee.can_receive_meetings);
        this.canContinueThreadInMessages = BaseParser.normalizeData(attendee.can_continue_thread_in_messages);
        this.canInitPrivateMessages = BaseParser.normalizeData(attendee.can_init_private_messages);
        this.canOtherUsersInitPrivateMessages = BaseParser.normalizeData(attendee.can_other_users_init_private_messages);
    }

    public boolean getCanRequestMeetings() {
        return canRequestMeetings;
    }

    @Override
    public String getId() {
        return id;
    }

    public ArrayList<String> getMatchOfferIds() {
        return idsFromJson(match_offer);
    }

    public ArrayList<String> getMatchSearchIds() {
        return idsFromJson(match_search);
    }

    public String getOtherServiceExternalType() {
        return otherServiceExternalType;
    }

    public String getOtherServiceHash() {
        return otherServiceHash;
    }

    /**
     * Returns the same Photo instance on every call, after populate has run on the current photo
     * text.
     */
    public Photo getPhotoObject() {
        photoObject.populate(photo);
        return photoObject;
    }

    public ArrayList<SocialNet> getSocialNetsObject() {
        return SocialNet.populateSocialNets(socialNets);
    }

    /**
     * From an attendee object of an API answer (profile, sync, messages, comments). Absent flags
     * are false.
     */
    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> object) {
        Gson gson = new Gson();
        this.id = (String) BaseParser.getValue(object, "id");
        this.name = (String) BaseParser.getValue(object, "name");
        this.url = (String) BaseParser.getValue(object, "url");
        this.title = (String) BaseParser.getValue(object, "title");
        this.company = (String) BaseParser.getValue(object, "company");
        this.email = (String) BaseParser.getValue(object, "email");
        this.bio = (String) BaseParser.getValue(object, "bio");
        this.photo = BaseParser.getValueJson(object, "photo");
        this.socialNets = BaseParser.getValueJson(object, "social_nets");
        this.customData = BaseParser.getValueJson(object, "custom_data");
        this.hasLogged = BaseParser.getBoolean(object, "has_logged");
        this.updatedAt = BaseParser.getDateValue(object, "updated_at");
        this.match_offer = BaseParser.getValueJson(object, "match_item_ids_offer");
        this.match_search = BaseParser.getValueJson(object, "match_item_ids_search");
        this.canReceiveMeetings = BaseParser.getBoolean(object, "can_receive_meetings");
        this.canRequestMeetings = BaseParser.getBoolean(object, "can_request_meetings");
        this.canContinueThreadInMessages = BaseParser.getBoolean(object, "can_continue_thread_in_messages");
        this.canInitPrivateMessages = BaseParser.getBoolean(object, "can_init_private_messages");
        this.canOtherUsersInitPrivateMessages = BaseParser.getBoolean(object, "can_other_users_init_private_messages");
        this.isExternal = BaseParser.getBoolean(object, "is_external");
        this.otherServiceExternalType = (String) BaseParser.getValue(object, "other_service_external_type");
        this.otherServiceHash = (String) BaseParser.getValue(object, "other_service_hash");
        // The cast checks only that the value is a list; element types are not checked until
        // elements are read as String.
        Object events = BaseParser.getValue(object, "events_to_assist");
        if (events != null) {
            this.eventsToAssist = (ArrayList<String>) events;
        }
        Object ratingsObject = BaseParser.getValue(object, "ratings");
        // Nested objects arrive as LinkedTreeMap, so the map is written back to JSON and re-read
        // to get typed Rating values; when the key is absent the current ratings map is kept.
        if (ratingsObject != null) {
            this.ratings = gson.fromJson(gson.toJson(ratingsObject), new TypeToken<HashMap<String, Rating>>(){}.getType());
        }
        // Kept as the JSON text of the AttendeeDocument array; nothing in this class decodes it.
        this.documents = BaseParser.getValueJson(object, "documents");
    }

    /**
     * Gson returns null for a null or "null" input, so both give an empty list; the text ["7"]
     * gives a one-element list holding "7".
     */
    private ArrayList<String> idsFromJson(String json) {
        ArrayList<String> ids = new Gson().fromJson(json, new TypeToken<ArrayList<String>>(){}.getType());
        return ids != null ? ids : new ArrayList<String>();
    }
}
