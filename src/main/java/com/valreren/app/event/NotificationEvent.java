/*
 * Passes one Notification object along, set at construction and returned as-is by getNotification.
 */
package com.valreren.app.event;

import com.valreren.app.service.Notification;

public class NotificationEvent {

    Notification notification;

    public NotificationEvent(Notification notification) {
        this.notification = notification;
    }

    public Notification getNotification() {
        return notification;
    }

}
