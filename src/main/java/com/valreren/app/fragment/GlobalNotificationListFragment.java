package com.valreren.app.fragment;

import java.util.List;

/**
 * Notifications of the app that belong to no event, unread ones first.
 */
public class GlobalNotificationListFragment extends NotificationListFragment {

    @Override
    protected List getNotifications() {
        return valrerenContext.getDatabaseManager().getNotificationRepository().getAllWithOutEvent();
    }
}
