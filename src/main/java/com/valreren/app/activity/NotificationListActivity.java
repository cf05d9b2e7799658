package com.valreren.app.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Subscribe;
import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenListActivity;
import com.valreren.app.adapter.DayMenuAdapter;
import com.valreren.app.api.ApiCheckNotificationsTask;
import com.valreren.app.event.SynCheckNotificationEvent;
import com.valreren.app.fragment.NotificationListFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Notification;
import com.valreren.app.model.NotificationStatus;
import com.valreren.app.repository.NotificationStatusRepository;
import com.valreren.app.utils.Tools;

import java.util.HashMap;

/**
 * The current event's notifications (section notifications), without tags or days, refreshed from
 * the backend on each resume. A tapped notification, or the one a push opened this screen with, is
 * marked as read and opens the object its custom data names, else it is shown in a dialog.
 * Subclasses list other notifications.
 */
public class NotificationListActivity extends ValrerenListActivity {

    /**
     * Screen of each object type a notification's custom data names; it takes the object's "id".
     */
    private static final HashMap<String, Class> screenByObjectType = new HashMap<String, Class>();

    static {
        screenByObjectType.put("event", AppEventDetailActivity.class);
        screenByObjectType.put("agenda_item", AgendaItemDetailActivity.class);
        screenByObjectType.put("speaker", SpeakerDetailActivity.class);
        screenByObjectType.put("exhibitor", ExhibitorDetailActivity.class);
        screenByObjectType.put("sponsor", SponsorDetailActivity.class);
        screenByObjectType.put("attendee", AttendeeDetailActivity.class);
    }

    /**
     * The list follows each check of the backend.
     */
    private final Object listener = new Object() {
        @Subscribe
        public void onSynCheckNotificationEvent(SynCheckNotificationEvent event) {
            listFragment.updateList();
            showPushed();
        }
    };

    /**
     * Id of the notification a push opened this screen with, until it is stored and shown.
     */
    private String pushedNotificationId;

    @Override
    protected Fragment getListFragment() {
        return new NotificationListFragment();
    }

    /**
     * Event whose notifications are checked; null for those of no event.
     */
    protected AppEvent getAppEvent() {
        return valrerenContext.getCurrentAppEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        register(listener);
        if (Tools.existConnection(this)) {
            managerTask.addTask(new ApiCheckNotificationsTask(null, getAppEvent()));
            managerTask.launch();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregister(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Opened from a push: show that notification, once the check has stored it
        pushedNotificationId = savedInstanceState != null ? savedInstanceState.getString("pushedNotificationId")
                : com.valreren.app.service.Notification.getNotificationFromIntent(getIntent()).notificationId;
        showPushed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pushedNotificationId", pushedNotificationId);
    }

    private void showPushed() {
        Notification notification = pushedNotificationId == null ? null
                : valrerenContext.getDatabaseManager().getNotificationRepository().findOneById(pushedNotificationId);
        if (notification != null) {
            pushedNotificationId = null;
            showNotification(notification);
        }
    }

    protected void showNotification(Notification notification) {
        NotificationStatusRepository statusRepository = valrerenContext.getDatabaseManager().getNotificationStatusRepository();
        NotificationStatus status = (NotificationStatus) statusRepository.findOneByNotificationId(notification.id);
        if (status == null) {
            status = new NotificationStatus();
            status.notificationId = notification.id;
            status.appEventId = notification.appEventId;
            status.read = true;
            statusRepository.create(status);
        } else {
            status.read = true;
            statusRepository.update(status);
        }

        Notification.CustomData data = notification.getCustomDataObject();
        Class screen = data == null ? null : screenByObjectType.get(data.object_type);
        if (screen != null && data.object_id != null) {
            startActivity(new Intent(this, screen).putExtra("id", data.object_id));
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(notification.title)
                    .setMessage(notification.description)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }

        // Read and unread are listed apart
        if (listFragment.getView() != null) {
            listFragment.updateList();
        }
    }

    @Override
    protected void initIntent(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof Notification) {
            showNotification((Notification) item);
        }
    }

    @Override
    protected void populateArguments(Bundle arguments, AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        return null;
    }

    @Override
    protected ListAdapter getTagAdapter() {
        return null;
    }

    @Override
    protected DayMenuAdapter getDaysAdapter() {
        return null;
    }

    @Override
    public boolean isTagsEnabled() {
        return false;
    }

    @Override
    public boolean isDaysEnabled() {
        return false;
    }
}
