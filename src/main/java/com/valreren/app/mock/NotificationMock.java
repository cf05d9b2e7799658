/*
 * Provides one fixed notification, alone or in a one-element list, built by a factory that copies
 * its five arguments into fields.
 */
package com.valreren.app.mock;

import com.valreren.app.model.Notification;

import java.util.ArrayList;
import java.util.Date;

public class NotificationMock {

    public static Notification getNotification() {
        // The title is plain text while the description is an HTML paragraph with entities; the
        // send date is fixed epoch milliseconds and showInHome is false.
        Notification n = getNotification(
                "53bfeb49790f635d3800001b",
                "Notificación evento Madrid",
                "<p>Notificaci&oacute;n evento Madrid</p>",
                new Date(1405086780000l),
                false
        );
        return n;
    }

    /**
     * Wildcard list, so callers cast elements to Notification.
     */
    public static ArrayList<?> getNotifications() {
        ArrayList<Notification> notifications = new ArrayList<Notification>();

        notifications.add(getNotification());

        return notifications;
    }

    public static Notification getNotification(String id, String title, String description, Date dateSend, Boolean showInHome) {
        Notification notification = new Notification();
        notification.id = id;
        notification.title = title;
        notification.description = description;
        notification.dateSend = dateSend;
        notification.showInHome = showInHome;

        return notification;
    }
}
