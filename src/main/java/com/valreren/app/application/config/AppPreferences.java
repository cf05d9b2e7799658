/*
 * Loads and stores the app configuration as one JSON string under the key App, through an
 * ObscuredSharedPreferences wrapper over private shared preferences. The constructor starts from a
 * default Config and replaces it with the Gson-parsed stored JSON when there is one; callers
 * change the public config tree and then call save to write it back. The accessors read nested
 * values under config.global, so that object must be non-null.
 */
package com.valreren.app.application.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.valreren.app.content.ObscuredSharedPreferences;
import com.google.gson.Gson;

public class AppPreferences {
    public static final String APP_PREFERENCES = "com.valreren.app.APP_PREFERENCES";

    SharedPreferences appPreferences;
    public static final String PREFERENCES_APP_KEY = "App";
    public Config config;

    public AppPreferences(Context context) {
        this.config = new Config();
        appPreferences = new ObscuredSharedPreferences(context, context.getSharedPreferences(
                APP_PREFERENCES, Context.MODE_PRIVATE));
        // With nothing stored, the default Config from the line above stays, with installed false
        // and a Global whose unread count is 0.
        String appPref = appPreferences.getString(PREFERENCES_APP_KEY, null);
        if (appPref != null) {
            init(appPref);
        }
    }


    public class Config {
        public boolean installed;
        public String theme_menu_text_color;
        public String theme_menu_background_color;
        public String theme_menu_selected_color;
        public String theme_ui_color;
        public String theme_menu_separators_color;
        public String theme_dashboard_icons_color;
        public String theme_icons_text_color;
        public String theme_icon_separator_color;
        public String theme_icons_background_color;
        public String list_header_hour_background;
        public PrivateAppConfig privateConfig;
        public String final_color_8;
        public Global global;
        public Integer databaseVersion;

        public Config() {
            installed = false;
            global = new Global();
        }

        public class Global {
            public String apiURL;
            public String gcmKey;
            public String defaultLaguage;
            public boolean add_favorite_in_listings;
            public String type_login;
            public Integer nbUnreadComments;
            public boolean show_logged_filter_in_attendee;
            public boolean ask_for_event_code_on_launch;
            public Long lastCommentCheck;
            public boolean my_agenda_enabled;
            public Boolean debug;

            public Global() {
                nbUnreadComments = 0;
            }
        }
    }

    public void init(String strConfig) {
        Gson gson = new Gson();
        // Replaces the whole config object rather than merging into it, so references to the
        // previous Config no longer see later changes.
        config = gson.fromJson(strConfig, Config.class);

    }

    public void save() {
        SharedPreferences.Editor editor = appPreferences.edit();
        // The config is serialized at call time, so changes made after this need another save.
        editor.putString(PREFERENCES_APP_KEY, serialize());
        editor.apply();
    }

    public String serialize() {
        Gson gson = new Gson();
        return gson.toJson(config);
    }

    public String getApiUrl(String url) {
        // Concatenates with no separator, so base and url must supply the slash between them; a
        // null base gives the text null followed by url.
        return getApiUrl() + url;
    }

    public String getApiUrl() {
        return this.config.global.apiURL;
    }

    public void setNbUnreadComments(int nb){
        config.global.nbUnreadComments = nb;
    }

    public int getNbUnreadComments(){
        // Stored JSON may lack the field, so null is read as 0.
        return config.global.nbUnreadComments == null ? 0 : config.global.nbUnreadComments;
    }

    public void setLastCheckComments(long lastCommentCheck) {
        config.global.lastCommentCheck = lastCommentCheck;
    }

    public Long getLastCommentCheck() {
        return config.global.lastCommentCheck;
    }

    /**
     * Saves a fresh default Config, discarding every stored value, including global.debug and
     * apiURL.
     */
    public void reset() {
        this.config = new Config();
        this.save();
    }
}
