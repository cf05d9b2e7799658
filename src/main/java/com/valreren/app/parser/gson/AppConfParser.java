/*
 * Holds the app configuration response as Gson reads it: a content block with the app's locales,
 * theme colours, login options and feature flags, plus a status block with a numeric code. Gson
 * matches each JSON key to the field of the same name, which is why the fields use snake_case.
 * Nothing here computes anything; callers read the public fields after deserialization.
 */
package com.valreren.app.parser.gson;

import com.valreren.app.next.sso.response.SsoConfig;
import com.valreren.app.parser.gson.data.MatchItem;
import com.google.gson.JsonArray;

import java.util.ArrayList;

public class AppConfParser {

    public Content content;
    public Status status;

    public class Content {

        public String id;
        public String default_locale;
        public String title;
        public String icon;
        public String splash;
        /**
         * Kept as a raw JsonArray, so the locale entries are not converted here and callers walk
         * the JSON tree themselves.
         */
        public JsonArray supported_locales;
        public String timezone;
        public String theme_ui_color;
        public String theme_dashboard_icons_color;

        public String theme_icons_background_color;
        public String theme_icons_text_color;
        public String theme_menu_background_color;
        public String theme_menu_selected_color;
        public String theme_menu_separators_color;
        public String theme_menu_text_color;
        public String theme_icon_separator_color;

        public ArrayList<MatchItem> match_items;
        /**
         * Primitive booleans read false when the key is absent from the JSON, so a missing flag
         * and an explicit false look the same from here on.
         */
        public boolean has_term_of_use;
        public String term_of_use;
        public String description;
        public boolean allow_messages;
        public boolean allow_user_registration;
        public boolean force_sso;
        public boolean has_app_password;
        public boolean has_linkedin_integration;
        public boolean private_app;
        public boolean users_attend_to_event_when_registering;
        public boolean multievent;
        public String type_login;
        public ArrayList<SsoConfig> sso_configs;
        public ArrayList<Event> events;
        public JsonArray attendee_form_fields;
        public boolean notes_enabled;
        public boolean documents_downloadable;
        public boolean matches_enabled;
        public boolean registration_needs_email_validation;
        public boolean my_agenda_enabled;
        public boolean add_favorite_in_listings;
        /**
         * Boxed, so an absent key stays null instead of defaulting to zero.
         */
        public Integer rating_number_stars;
        public boolean show_labels_in_carousel;
        public boolean ask_for_event_code_on_launch;
        public boolean show_logged_filter_in_attendee;
        public long comment_wall_document_max_size_bytes;
        public boolean speaker_questions_by_speaker;
    }

    public class Status {
        public int code;
    }

    /**
     * Only the id of each listed event is bound; any other keys in those entries are ignored.
     */
    private class Event {
        public String id;

    }

}
