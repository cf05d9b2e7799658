package com.valreren.app.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenListActivity;
import com.valreren.app.adapter.DayMenuAdapter;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.model.Notification;
import com.valreren.app.model.NotificationStatus;
import com.valreren.app.repository.NotificationStatusRepository;

/**
 * List of notifications without tags or days. A tapped notification, or the one a push opened
 * this screen with, is shown in a dialog and marked as read. The subclass supplies the list.
 */
public abstract class NotificationListActivity extends ValrerenListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Opened from a push: show that notification
        String notificationId = com.valreren.app.service.Notification.getNotificationFromIntent(getIntent()).notificationId;
        if (notificationId != null) {
            Notification notification = valrerenContext.getDatabaseManager().getNotificationRepository().findOneById(notificationId);
            if (notification != null) {
                showNotification(notification);
            }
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

        new AlertDialog.Builder(this)
                .setTitle(notification.title)
                .setMessage(notification.description)
                .setPositiveButton(R.string.ok, null)
                .show();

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
