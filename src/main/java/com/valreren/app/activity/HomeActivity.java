package com.valreren.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.squareup.otto.Subscribe;
import com.valreren.app.CloseAppTask;
import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.activity.debug.DevSettingsActivity;
import com.valreren.app.adapter.SectionListAdapter;
import com.valreren.app.adapter.SponsorHomeListAdapter;
import com.valreren.app.event.SynCheckEvent;
import com.valreren.app.model.AppEvent;
import com.valreren.app.manager.SectionManager;
import com.valreren.app.model.Section;
import com.valreren.app.next.meetings.AskForMeetingAvailabilityActivity;
import com.valreren.app.service.Notification;
import com.valreren.app.support.UiUtils;

/**
 * Home of the current event: its sections, each opening its screen (or its categories when the
 * section groups them), above the sponsors' banners. A push of the event that opened the app goes
 * on to its screen.
 */
public class HomeActivity extends ValrerenDrawerActivity {

    /**
     * Extra with the category a section screen shows.
     */
    public static final String CATEGORY_ID = "com.valreren.app.activity.HomeActivity.CATEGORY_ID";

    private static final int MENU_DEV_SETTINGS = 1;

    /**
     * The event this home shows, the one it was opened for.
     */
    private String appEventId;

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppEvent appEvent = valrerenContext.getCurrentAppEvent();
        appEventId = appEvent.id;
        setTitle(appEvent.name);

        ListView sections = (ListView) findViewById(R.id.sections);
        sections.setAdapter(new SectionListAdapter(this, valrerenContext.getSectionManager().getAllSections()));
        sections.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openSection((Section) parent.getItemAtPosition(position));
            }
        });

        SponsorHomeListAdapter sponsorAdapter = new SponsorHomeListAdapter(this);
        sponsorAdapter.setItems(valrerenContext.getDatabaseManager().getSponsorRepository()
                .getAllForHome(appEvent.id, Boolean.TRUE.equals(appEvent.showSponsorsOrderedAtHome)));
        ListView sponsors = (ListView) findViewById(R.id.sponsors);
        sponsors.setAdapter(sponsorAdapter);
        sponsors.setVisibility(sponsorAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);

        openPushed(appEvent);
    }

    /**
     * A push of this event that opened the app goes on to the event's notifications or its private
     * messages, with the event's section of that type when it has one; a push of no event, in a
     * multi-event app, to the app's global notifications.
     */
    private void openPushed(AppEvent appEvent) {
        Notification notification = Notification.getNotificationFromIntent(getIntent());
        Notification.removeExtras(getIntent());
        if (notification.eventId == null && !notification.isEmpty() && valrerenContext.isMultiEvent()) {
            Intent intent = new Intent(this, GlobalNotificationListActivity.class);
            notification.populateIntent(intent);
            startActivity(intent);
        } else if (appEvent.id.equals(notification.eventId) && notification.hasValidType()) {
            boolean message = Notification.TYPE_MESSAGE.equals(notification.itemType);
            Class screen = message ? MessagesThreadListActivity.class : NotificationListActivity.class;
            Section section = valrerenContext.getDatabaseManager().getSectionRepository()
                    .findOneByType(message ? SectionManager.TYPE_PRIVATE_MESSAGES : "notifications", appEvent.id);
            Intent intent = section == null ? new Intent(this, screen)
                    : valrerenContext.getSectionManager().getIntentForSection(section, screen);
            notification.populateIntent(intent);
            startActivity(intent);
        }
    }

    /**
     * Set while the availability check waits for the user's token, which an opened app fetches
     * again on its first call (the update check's).
     */
    private boolean askWhenTokenStored;

    private final Object tokenListener = new Object() {
        @Subscribe
        public void onSynCheckEvent(SynCheckEvent event) {
            if (askWhenTokenStored) {
                askWhenTokenStored = false;
                AskForMeetingAvailabilityActivity.launchIfEligible(HomeActivity.this);
            }
        }
    };

    /**
     * Each time the home comes to the front, a logged-in attendee is asked for their meeting
     * availability when the profile says so, once the user's token is in store.
     */
    @Override
    protected void onResume() {
        // Back in front (from the events list, which clears it, say), the home's event is the
        // current one again, before a forced logout's check may clear it
        valrerenContext.setCurrentAppEvent((AppEvent) valrerenContext.getDatabaseManager().getAppEventRepository().findOneById(appEventId));
        super.onResume();
        register(tokenListener);
        askWhenTokenStored = UiUtils.getAuthToken() == null;
        if (!askWhenTokenStored) {
            AskForMeetingAvailabilityActivity.launchIfEligible(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregister(tokenListener);
    }

    /**
     * In debug mode the home's menu opens the developer settings.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (valrerenContext.isDebugMode()) {
            menu.add(Menu.NONE, MENU_DEV_SETTINGS, 0, R.string.dev_settings);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_DEV_SETTINGS) {
            startActivity(new Intent(this, DevSettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openSection(Section section) {
        if (Boolean.TRUE.equals(section.groupInCategories)) {
            startActivity(valrerenContext.getSectionManager().getIntentForSection(section, GroupInCategoriesActivity.class));
        } else if (section.getActivityByType() != null) {
            valrerenContext.getSectionManager().startActivitySection(this, section);
        }
    }

    /**
     * Leaving the event's home closes the app: back to the container's list.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(drawerList) || valrerenContext.isSingleApp()) {
            super.onBackPressed();
        } else {
            new CloseAppTask(this, valrerenContext).execute();
        }
    }
}
