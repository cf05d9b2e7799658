/*
 * Persisted social media link for an event, with a type string that picks its icon and a name used
 * for search. The static map is built once when the class loads and maps each TYPE_* value to a
 * drawable.
 */
package com.valreren.app.model;

import com.valreren.app.R;
import com.valreren.app.model.base.IdInterface;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;

@DatabaseTable
public class SocialMedia implements IdInterface, SearchableInterface {
    public static final String KEY_NAME = "name";
    public static final String TYPE_DEFAULT = "other";
    public static final String TYPE_FACEBOOK = "facebook";
    public static final String TYPE_INSTAGRAM = "instagram";
    public static final String TYPE_LINKEDIN = "linkedin";
    public static final String TYPE_TWITTER = "twitter";
    /**
     * Hashtag links get their own icon, separate from the plain twitter type.
     */
    public static final String TYPE_TWITTER_HASHTAG = "twitter-hashtag";
    public static final String TYPE_YOUTUBE = "youtube";
    /**
     * A type outside these seven keys, such as an unknown string, gets null from get().
     */
    public static final HashMap<String, Integer> iconResources;
    static {
        iconResources = new HashMap();
        iconResources.put(TYPE_TWITTER_HASHTAG, R.drawable.social_media_hashtag);
        iconResources.put(TYPE_TWITTER, R.drawable.social_media_twitter);
        iconResources.put(TYPE_FACEBOOK, R.drawable.social_media_facebook);
        iconResources.put(TYPE_LINKEDIN, R.drawable.social_media_linkedin);
        iconResources.put(TYPE_INSTAGRAM, R.drawable.social_media_instagram);
        iconResources.put(TYPE_YOUTUBE, R.drawable.social_media_youtube);
        iconResources.put(TYPE_DEFAULT, R.drawable.social_media_other);
    }
    @DatabaseField(columnName = "_id")
    public String id;
    @DatabaseField
    public String name;
    /**
     * Expected to be one of the TYPE_* values so that the icon lookup finds a drawable.
     */
    @DatabaseField
    public String type;
    @DatabaseField
    public String url;
    @DatabaseField
    public Integer position;
    @DatabaseField
    public String appEventId;

    @DatabaseField
    public String _search;

    public String getId() {
        return id;
    }

    public void setSearchField() {
        // Only the name feeds the search column.
        _search = Tools.createSearchField(name);
    }
}
