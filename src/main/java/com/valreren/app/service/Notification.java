/*
 * Moves the five push fields to and from intent extras under fully qualified keys.
 * getNotificationFromIntent reads them, and populateIntent writes them onto another intent.
 * removeExtras clears them, so reading that intent again gives an object whose isEmpty is true.
 */
package com.valreren.app.service;

import android.content.Intent;

import java.util.Arrays;
import java.util.List;

/**
 * A push message as received from Firebase, carried between screens as intent extras.
 */
public class Notification {

    public static final String EXTRA_MESSAGE = "com.valreren.app.service.Notification.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "com.valreren.app.service.Notification.NOTIFICATION_ID";
    public static final String EXTRA_EVENT_ID = "com.valreren.app.service.Notification.EVENT_ID";
    public static final String EXTRA_ITEM_TYPE = "com.valreren.app.service.Notification.ITEM_TYPE";
    public static final String EXTRA_APP_ID = "com.valreren.app.service.Notification.APP_ID";

    /**
     * Item types the app handles: a notification of the notification list, or a private message.
     */
    public static final String TYPE_NOTIFICATION = "notification";
    public static final String TYPE_MESSAGE = "message";
    /**
     * Arrays.asList gives a fixed-size list, and contains matches with equals.
     */
    private static final List<String> VALID_TYPES = Arrays.asList(TYPE_NOTIFICATION, TYPE_MESSAGE);

    public String message;
    public String notificationId;
    public String eventId;
    public String itemType;
    public String appId;

    /**
     * Any extra that is missing leaves its field null.
     */
    public static Notification getNotificationFromIntent(Intent intent) {
        Notification notification = new Notification();
        notification.message = intent.getStringExtra(EXTRA_MESSAGE);
        notification.notificationId = intent.getStringExtra(EXTRA_NOTIFICATION_ID);
        notification.eventId = intent.getStringExtra(EXTRA_EVENT_ID);
        notification.itemType = intent.getStringExtra(EXTRA_ITEM_TYPE);
        notification.appId = intent.getStringExtra(EXTRA_APP_ID);
        return notification;
    }

    public static void removeExtras(Intent intent) {
        intent.removeExtra(EXTRA_MESSAGE);
        intent.removeExtra(EXTRA_NOTIFICATION_ID);
        intent.removeExtra(EXTRA_EVENT_ID);
        intent.removeExtra(EXTRA_ITEM_TYPE);
        intent.removeExtra(EXTRA_APP_ID);
    }

    /**
     * Null fields are still put as extras, and getStringExtra then reads them back as null, so a
     * read, write and read round trip keeps every field.
     */
    public void populateIntent(Intent intent) {
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        intent.putExtra(EXTRA_EVENT_ID, eventId);
        intent.putExtra(EXTRA_ITEM_TYPE, itemType);
        intent.putExtra(EXTRA_APP_ID, appId);
    }

    public boolean hasValidType() {
        // A null type, or one not listed such as "reminder", gives false; the match is
        // case-sensitive.
        return VALID_TYPES.contains(itemType);
    }

    /**
     * True when the intent carried no push message.
     */
    public boolean isEmpty() {
        // eventId and appId are not checked, so an intent carrying only an event id still counts
        // as empty.
        return message == null && notificationId == null && itemType == null;
    }
}
