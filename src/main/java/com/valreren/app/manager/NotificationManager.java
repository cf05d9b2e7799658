package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Notification;

/**
 * Read state of the stored notifications and the time of the last one received.
 */
public class NotificationManager extends BaseManager {

    public NotificationManager(Context context) {
        super(context);
    }

    /**
     * Send date, in epoch seconds, of the newest stored notification of the event (of those
     * without an event when it is null); 0 when there is none.
     */
    public long getLastCheck(AppEvent appEvent) {
        Notification last = valrerenContext.getDatabaseManager().getNotificationRepository().getLastNotification(appEvent);
        return last == null || last.dateSend == null ? 0 : last.dateSend.getTime() / 1000;
    }

    public Boolean isRead(Notification notification) {
        return valrerenContext.getDatabaseManager().getNotificationStatusRepository().isRead(notification.id);
    }
}
