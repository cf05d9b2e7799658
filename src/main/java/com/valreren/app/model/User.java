/*
 * Holds a user's credentials, attendee profile, login flag and per-user UI flags, and round-trips
 * the whole object to JSON with Gson through create and serialize. Two maps carry state: tipsShow
 * records which tips were seen, and firstLoadEvents records which events have already been opened.
 * Gson reads and writes fields by name, so renaming a field changes the stored JSON key and
 * previously stored data loses that value.
 */
package com.valreren.app.model;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class User {
    public static final String TIP_EDIT_ACCOUNT = "tip_edit_account";
    protected String username;
    protected String password;
    protected String globalPassword;
    protected String name;
    protected Attendee attendee;
    protected Boolean logged = false;
    protected Boolean isApplicationFistOpen = true;
    HashMap<String, Boolean> tipsShow = new HashMap<>();
    boolean changedPasswordFirstLogging = false;

    /**
     * Empties firstLoadEvents, after which isFirstOpenEvent reports true again for every event.
     */
    public void clearFirstOpenEvent() {
        firstLoadEvents.clear();
    }

    HashMap<String, Boolean> firstLoadEvents = new HashMap<>();

    /**
     * Gson uses this no-arg constructor, so a JSON string without an attendee still yields a
     * non-null Attendee and the other field defaults stay in place.
     */
    public User() {
        attendee = new Attendee();
    }

    public static User create(String userData) {
        return new Gson().fromJson(userData, User.class);
    }

    public Attendee getAttendee() {
        return attendee;
    }

    public String getGlobalPassword() {
        return globalPassword;
    }

    public Boolean getIsApplicationFistOpen() {
        return isApplicationFistOpen;
    }

    public Boolean getLogged() {
        return logged;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Assumes the attendee and both id lists are non-null; returns true when either list has at
     * least one entry.
     */
    public boolean hasMatches() {
        ArrayList<String> searchIds = getAttendee().getMatchSearchIds();
        ArrayList<String> offerIds = getAttendee().getMatchOfferIds();
        return searchIds.size() > 0 || offerIds.size() > 0;
    }

    public boolean hasTipShown(String tip) {
        if(tipsShow.containsKey(tip)) {
            return tipsShow.get(tip);
        }

        return false;
    }

    public boolean isAttendEvent(AppEvent appEvent) {
        for(String attendedEvent : getAttendee().eventsToAssist) {
            if (attendedEvent.equals(appEvent.id)) return true;
        }

        return false;
    }

    public boolean isChangedPasswordFirstLogging() {
        return changedPasswordFirstLogging;
    }

    public boolean isFirstOpenEvent(AppEvent appEvent) {
        // True when the event id is missing or mapped to false, so an event stops counting as
        // first-open only after setFirstOpenEvent stores true for it.
        if(!firstLoadEvents.containsKey(appEvent.id) || !firstLoadEvents.get(appEvent.id)) {
            return true;
        }

        return false;
    }

    public String serialize() {
        return new Gson().toJson(this);
    }

    public void setAttendee(Attendee attendee) {
        this.attendee = attendee;
    }

    public void setChangedPasswordFirstLogging(boolean changedPasswordFirstLogging) {
        this.changedPasswordFirstLogging = changedPasswordFirstLogging;
    }

    public void setFirstOpenEvent(AppEvent appEvent) {
        firstLoadEvents.put(appEvent.id, true);
    }

    public void setGlobalPassword(String globalPassword) {
        this.globalPassword = globalPassword;
    }

    public void setIsApplicationFistOpen(Boolean applicationFistOpen) {
        isApplicationFistOpen = applicationFistOpen;
    }

    public void setLogged(Boolean logged) {
        this.logged = logged;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTipShow(String tip, boolean shown) {
        // Stores only true values; passing false removes the key, so hasTipShown then falls back
        // to false.
        if(shown) tipsShow.put(tip, shown);
        else {
            if(tipsShow.containsKey(tip)) tipsShow.remove(tip);
        }
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
