/*
 * Reuses NotificationListActivity, with the global notifications section from the SectionManager
 * as its active section and GlobalNotificationListFragment as its list.
 */
package com.valreren.app.activity;

import androidx.fragment.app.Fragment;

import com.valreren.app.fragment.GlobalNotificationListFragment;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Section;

public class GlobalNotificationListActivity extends NotificationListActivity {

    @Override
    protected Section getFakeSectionActive() {
        return valrerenContext.getSectionManager().getGlobalNotificationsSection();
    }

    @Override
    protected Fragment getListFragment() {
        return new GlobalNotificationListFragment();
    }

    @Override
    protected AppEvent getAppEvent() {
        // Those of no event, also when opened over an event's home
        return null;
    }

}
