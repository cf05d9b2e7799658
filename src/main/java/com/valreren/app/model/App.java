/*
 * Stores an app of the container as an ORMLite row, filled from two sources. hydrateFromApi copies
 * the container listing (AppsTask.App), and populateFromParser copies the app configuration
 * (AppConfParser). equals(App) compares exactly the fields that populateFromParser sets, so a
 * caller can tell whether a freshly fetched configuration differs from the stored one.
 * eventFromApiApp builds an AppEvent from the listing's first event. Methods in this class never
 * set last_opened, show_in_container, missing, downloaded, data_from_code or downloaded_by_code.
 */
package com.valreren.app.model;

import com.valreren.app.api.AppsTask;
import com.valreren.app.parser.gson.AppConfParser;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.Objects;

/**
 * An app of the container: its listing (from /api/o/container) and, once configured, its public
 * settings (from /api/sync/app-config).
 */
@DatabaseTable
public class App implements SearchableInterface {

    /**
     * id = true makes this the primary key, so there is one row per app id.
     */
    @DatabaseField(id = true, columnName = "_id")
    public String id;

    @DatabaseField
    public String name;

    @DatabaseField
    public String title;

    @DatabaseField
    public String organizer;

    @DatabaseField
    public String description;

    @DatabaseField
    public String icon;

    @DatabaseField
    public String splash;

    @DatabaseField
    public String screen_shot_1;

    @DatabaseField
    public String screen_shot_2;

    @DatabaseField
    public String horizontal_photo_url;

    /**
     * DATE_LONG stores epoch milliseconds; the two dates below are stored the same way.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date event_date_from;

    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date event_date_to;

    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date last_opened;

    @DatabaseField
    public boolean show_in_container;

    @DatabaseField
    public boolean missing;

    @DatabaseField
    public boolean downloaded;

    @DatabaseField
    public boolean data_from_code;

    @DatabaseField
    public boolean downloaded_by_code;

    @DatabaseField
    public String _search;

    @DatabaseField
    public String default_locale;

    @DatabaseField
    public String timezone;

    @DatabaseField
    public String type_login;

    @DatabaseField
    public boolean allowMessages;

    @DatabaseField
    public boolean hasAppPassword;

    @DatabaseField
    public boolean privateApp;

    @DatabaseField
    public boolean multievent;

    @DatabaseField
    public boolean my_agenda_enabled;

    @DatabaseField
    public boolean add_favorite_in_listings;

    @DatabaseField
    public boolean ask_for_event_code_on_launch;

    @DatabaseField
    public boolean show_logged_filter_in_attendee;

    /**
     * Boxed, so null stays distinct from false; the same holds for rating_number_stars.
     */
    @DatabaseField
    public Boolean showLabelsInCarousel;

    @DatabaseField
    public Integer rating_number_stars;

    @DatabaseField
    public boolean notes_enabled;

    /**
     * JSON array of the attendee form fields ({field_name, title, ...}).
     */
    @DatabaseField
    public String attendee_form_fields;

    /**
     * The container's event of the app (its first one), with id "appId_eventId"; null when the
     * app lists no event.
     */
    public static AppEvent eventFromApiApp(AppsTask.App source) {
        // A null or empty event list gives null.
        if (source.events == null || source.events.size() == 0) {
            return null;
        }
        AppsTask.Event sourceEvent = source.events.get(0);
        AppEvent event = new AppEvent();
        // For example, app "a1" with event "e9" gives "a1_e9"; app_id and event_id keep the two
        // parts separately.
        event.id = source.id.concat("_").concat(sourceEvent.id);
        // Source dates are in seconds. Multiplying by 1000L makes the product a long, so a value
        // such as 1700000000 does not overflow an int multiplication.
        event.dateFrom = new Date(sourceEvent.date_from * 1000L);
        event.dateTo = new Date(sourceEvent.date_to * 1000L);
        event.timezone = sourceEvent.timezone;
        event.app_id = source.id;
        event.event_id = sourceEvent.id;
        return event;
    }

    /**
     * Copies the container listing into the app; the event dates are those of its last event.
     */
    public static void hydrateFromApi(App app, AppsTask.App source) {
        app.id = source.id;
        app.name = source.name;
        app.title = source.title;
        app.organizer = source.organizer;
        app.icon = source.icon_url;
        app.splash = source.splash_url;
        app.screen_shot_1 = source.screen_shot_1;
        app.screen_shot_2 = source.screen_shot_2;
        app.horizontal_photo_url = source.horizontal_photo_url;
        app.description = source.description;
        // A null event list leaves the stored dates unchanged.
        if (source.events != null) {
            // Each pass overwrites both dates, so only the final event's dates remain. With a
            // single event they match the dates eventFromApiApp gives.
            for (AppsTask.Event event : source.events) {
                app.event_date_from = new Date(event.date_from * 1000L);
                app.event_date_to = new Date(event.date_to * 1000L);
            }
        }
    }

    /**
     * Same app configuration: compares the values populateFromParser sets.
     */
    public boolean equals(App app) {
        // The parameter type is App, so this overloads Object.equals rather than overriding it.
        // Calls with an Object-typed argument, and hash-based collections, still use
        // Object.equals. Booleans are compared with == and objects with Objects.equals, so two
        // nulls count as equal.
        return app != null
                && Objects.equals(id, app.id)
                && Objects.equals(title, app.title)
                && Objects.equals(icon, app.icon)
                && Objects.equals(splash, app.splash)
                && Objects.equals(description, app.description)
                && Objects.equals(default_locale, app.default_locale)
                && Objects.equals(timezone, app.timezone)
                && Objects.equals(type_login, app.type_login)
                && allowMessages == app.allowMessages
                && hasAppPassword == app.hasAppPassword
                && privateApp == app.privateApp
                && multievent == app.multievent
                && my_agenda_enabled == app.my_agenda_enabled
                && add_favorite_in_listings == app.add_favorite_in_listings
                && ask_for_event_code_on_launch == app.ask_for_event_code_on_launch
                && show_logged_filter_in_attendee == app.show_logged_filter_in_attendee
                && Objects.equals(showLabelsInCarousel, app.showLabelsInCarousel)
                && Objects.equals(rating_number_stars, app.rating_number_stars)
                && notes_enabled == app.notes_enabled
                && Objects.equals(attendee_form_fields, app.attendee_form_fields);
    }

    /**
     * Overwrites every configuration field, including setting fields to null when the content
     * lacks them; the listing fields that only hydrateFromApi sets are left as they are.
     */
    public void populateFromParser(AppConfParser parser) {
        AppConfParser.Content content = parser.content;
        this.id = content.id;
        this.title = content.title;
        this.icon = content.icon;
        this.splash = content.splash;
        this.description = content.description;
        this.default_locale = content.default_locale;
        this.timezone = content.timezone;
        this.type_login = content.type_login;
        this.allowMessages = content.allow_messages;
        this.hasAppPassword = content.has_app_password;
        this.privateApp = content.private_app;
        this.multievent = content.multievent;
        this.my_agenda_enabled = content.my_agenda_enabled;
        this.add_favorite_in_listings = content.add_favorite_in_listings;
        this.ask_for_event_code_on_launch = content.ask_for_event_code_on_launch;
        this.show_logged_filter_in_attendee = content.show_logged_filter_in_attendee;
        this.showLabelsInCarousel = content.show_labels_in_carousel;
        this.rating_number_stars = content.rating_number_stars;
        this.notes_enabled = content.notes_enabled;
        // Stored as the string form of the parsed value, so equals compares that text exactly.
        this.attendee_form_fields = content.attendee_form_fields != null ? content.attendee_form_fields.toString() : null;
    }

    /**
     * Users may keep notes on the items (NoteActivity).
     */
    public boolean hasNotesEnabled() {
        return notes_enabled;
    }

    @Override
    public void setSearchField() {
        // Search covers title, organizer and description.
        _search = Tools.createSearchField(title, organizer, description);
    }
}
