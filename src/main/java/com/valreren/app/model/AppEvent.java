package com.valreren.app.model;

import com.valreren.app.parser.gson.data.Event;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valreren.app.repository.BaseRepository;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;

/**
 * An event of an app. Rows come from the event list (not downloaded) and from the full sync
 * (downloaded = true); container events carry app_id/event_id and an id "appId_eventId".
 */
@DatabaseTable
public class AppEvent implements BaseRepository.TagInterface {

    @DatabaseField(id = true, columnName = "_id")
    public String id;

    @DatabaseField
    public String app_id;

    @DatabaseField
    public String event_id;

    @DatabaseField
    public String name;

    @DatabaseField
    public String description;

    @DatabaseField
    public String appLogo;

    @DatabaseField
    public String webLogo;

    @DatabaseField
    public String webHomePageText;

    @DatabaseField
    public String photo;

    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date dateFrom;

    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date dateTo;

    @DatabaseField
    public String timezone;

    @DatabaseField
    public Integer version;

    @DatabaseField
    public Boolean allowComments;

    @DatabaseField
    public Boolean questions_to_speaker_with_voting;

    @DatabaseField
    public Boolean showSponsorsOrderedAtHome;

    @DatabaseField
    public Boolean needs_introduce_download_code;

    @DatabaseField
    public String hashtag;

    @DatabaseField
    public String tags;

    @DatabaseField
    public boolean downloaded;

    @DatabaseField
    public boolean synLogged;

    @DatabaseField
    public String previewCode;

    /**
     * Text the events list's search matches (SearchFilter).
     */
    @DatabaseField
    public String _search;

    protected transient Photo photoObject = new Photo();

    /**
     * The event's tags (stored as the JSON of their names), for the event list's tag menu.
     */
    @Override
    public ArrayList<String> getTagsObject() {
        ArrayList<String> list = tags == null ? null : new Gson().<ArrayList<String>>fromJson(tags, new TypeToken<ArrayList<String>>() {}.getType());
        return list == null ? new ArrayList<String>() : list;
    }

    /**
     * The hashtag with a leading "#", or "" when the event has none.
     */
    public String getHashTagFormatted() {
        if (hashtag == null || hashtag.length() == 0) {
            return "";
        }
        return hashtag.startsWith("#") ? hashtag : "#" + hashtag;
    }

    public Photo getPhotoObject() {
        photoObject.populate(photo);
        return photoObject;
    }

    /**
     * Fills the event from the event info / redeem answer; dates come in seconds.
     */
    public void parse(Event event) {
        Gson gson = new Gson();
        this.id = event.id;
        this.version = event.version;
        this.name = event.name;
        this.description = event.description;
        this.hashtag = event.hashtag;
        this.dateFrom = event.date_from != null ? new Date(event.date_from * 1000) : null;
        this.dateTo = event.date_to != null ? new Date(event.date_to * 1000) : null;
        this.allowComments = event.allow_comments;
        this.photo = gson.toJson(event.photo);
        this.timezone = event.timezone;
        this.tags = gson.toJson(event.tags);
        this.needs_introduce_download_code = event.needs_introduce_download_code;
        this.appLogo = event.app_logo;
        this.webHomePageText = event.web_home_page_text;
        this.webLogo = event.web_logo;
        this.showSponsorsOrderedAtHome = event.show_sponsors_ordered_at_home;
    }
}
