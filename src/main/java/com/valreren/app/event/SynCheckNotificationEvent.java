/*
 * Wraps a notification parser and reports how many notifications it parsed.
 */
package com.valreren.app.event;

import com.valreren.app.parser.SyncCheckNotificationParser;

public class SynCheckNotificationEvent {

    SyncCheckNotificationParser notificationParser;

    public SynCheckNotificationEvent(SyncCheckNotificationParser notificationParser) {
        this.notificationParser = notificationParser;
    }

    /**
     * Reads the list size at call time, so the parser's notifications list must be non-null.
     */
    public int getNbNotifications() {
        return notificationParser.notifications.size();
    }

}
