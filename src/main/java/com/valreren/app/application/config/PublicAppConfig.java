/*
 * Flat Gson model of the public configuration: theme colors, API address, login and listing
 * options, supported locales and single sign-on settings. Its fields mirror AppPreferences.Config
 * and its Global group merged into one level.
 */
package com.valreren.app.application.config;

import com.valreren.app.next.sso.response.SsoConfig;
import com.google.gson.JsonArray;

import java.util.ArrayList;

public class PublicAppConfig {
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
    public String final_color_8;
    public Integer databaseVersion;

    public String apiURL;
    public String gcmKey;
    public String defaultLaguage;
    public boolean add_favorite_in_listings;
    public String type_login;
    public boolean show_logged_filter_in_attendee;
    public boolean ask_for_event_code_on_launch;
    public Long lastCommentCheck;
    public boolean my_agenda_enabled;
    public Boolean debug;
    /**
     * Starts at 0, and sso_configs starts as an empty list, so a newly built object has no null
     * there; Gson parsing may still replace both.
     */
    public Integer nbUnreadComments = 0;
    public JsonArray supported_locales;
    public boolean force_sso;
    public ArrayList<SsoConfig> sso_configs = new ArrayList<>();

}
