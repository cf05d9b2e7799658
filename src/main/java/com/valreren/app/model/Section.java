package com.valreren.app.model;

import com.valreren.app.R;
import com.valreren.app.model.base.BaseDocument;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * A menu section of an event (stored form of parser.gson.data.Section). tags and data keep the
 * JSON of the sync; data depends on the type (e.g. a voting track or a user custom property).
 */
@DatabaseTable
public class Section extends BaseDocument implements Serializable {

    /**
     * Server icon names ("icon_type_...") that have a drawable of the same name.
     */
    public static final HashMap<String, Integer> iconResources = new HashMap<String, Integer>();

    static {
        for (Field field : R.drawable.class.getFields()) {
            if (field.getName().startsWith("icon_type_")) {
                try {
                    iconResources.put(field.getName(), field.getInt(null));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Screen of each section type, by class name so the model does not load the screens.
     */
    private static final HashMap<String, String> activityByType = new HashMap<String, String>();

    static {
        activityByType.put("all_events", "com.valreren.app.activity.AllEventsActivity");
        activityByType.put("attendees", "com.valreren.app.activity.AttendeeListActivity");
        activityByType.put("communication", "com.valreren.app.activity.CommunicationActivity");
        activityByType.put("maps", "com.valreren.app.activity.MapsListActivity");
        activityByType.put("info", "com.valreren.app.activity.PageListActivity");
        activityByType.put("videos", "com.valreren.app.activity.VideoListActivity");
        activityByType.put("generic_item", "com.valreren.app.activity.GenericItemListActivity");
        activityByType.put("generic_item_single", "com.valreren.app.activity.GenericItemSingleActivity");
        activityByType.put("surveys", "com.valreren.app.activity.SurveyListActivity");
        activityByType.put("match", "com.valreren.app.activity.MatchActivity");
        activityByType.put("voting_track", "com.valreren.app.activity.VotingTrackActivity");
        activityByType.put("quiz", "com.valreren.app.activity.QuizActivity");
        activityByType.put("agenda", "com.valreren.app.activity.AgendaListActivity");
        activityByType.put("questions_to_speakers", "com.valreren.app.activity.QuestionsToSpeakersActivity");
        for (String type : new String[]{"speakers", "exhibitor", "sponsors", "documentation", "social media", "favourites"}) {
            activityByType.put(type, "com.valreren.app.activity.base.ValrerenListActivity");
        }
        activityByType.put("private_messages", "com.valreren.app.activity.MessagesThreadListActivity");
        activityByType.put("notifications", "com.valreren.app.activity.NotificationListActivity");
        activityByType.put("gallery", "com.valreren.app.activity.GalleryActivity2");
        activityByType.put("comment_wall", "com.valreren.app.activity.commentwall.GalleryCommentsActivity");
        activityByType.put("user_custom_property", "com.valreren.app.activity.UserCustomPropertyActivity");
        activityByType.put("meetings_valreren", "com.valreren.app.next.app.section.meetings.list.MeetingsValrerenActivity");
    }

    @DatabaseField(columnName = "_id")
    public String id;

    @DatabaseField
    public String type;

    @DatabaseField
    public String name;

    @DatabaseField
    public Boolean isPublic;

    @DatabaseField
    public String icon;

    @DatabaseField
    public String iconUrl;

    @DatabaseField
    public Boolean icon_colored;

    @DatabaseField
    public Integer position;

    @DatabaseField
    public Boolean showDetail;

    @DatabaseField
    public Boolean groupInCategories;

    @DatabaseField
    public String empty_label;

    @DatabaseField
    public String tags;

    @DatabaseField
    public String data;

    @DatabaseField
    public String appEventId;

    /**
     * The screen class for a section type, or null when the type has none (or it is not built).
     */
    public static Class getActivityByType(String type) {
        String className = activityByType.get(type);
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public Class getActivityByType() {
        return getActivityByType(type);
    }

    @Override
    protected String getTags() {
        return tags;
    }

    /**
     * The user's value for this section, read from the attendee's custom_data by section id; null
     * when the user has none.
     */
    public String getUserCustomData(User user) {
        Map customData = new Gson().fromJson(user.getAttendee().customData, Map.class);
        if (customData == null || customData.get(id) == null) {
            return null;
        }
        return customData.get(id).toString();
    }

    public UserCustomPropertyData getUserCustomPropertyData() {
        return new Gson().fromJson(data, UserCustomPropertyData.class);
    }

    public GenericItemData getGenericItemData() {
        return new Gson().fromJson(data, GenericItemData.class);
    }

    public VotingTrackData getVotingTrackData() {
        return new Gson().fromJson(data, VotingTrackData.class);
    }

    public boolean hasColored() {
        return icon_colored != null && icon_colored;
    }

    public boolean hasIconUrl() {
        return iconUrl != null && iconUrl.length() > 0;
    }

    /**
     * data of a user custom property section: section_subtype is "qr" or "link".
     */
    public static class UserCustomPropertyData {
        @SerializedName("section_subtype")
        public String sectionSubtype;
    }

    /**
     * data of a single generic item section: the item's id.
     */
    public static class GenericItemData {
        public String id;
    }

    /**
     * data of a voting track section: the track id and the voting page url.
     */
    public static class VotingTrackData {
        public String id;
        public String url;
    }
}
