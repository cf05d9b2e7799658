package com.valreren.app.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.valreren.app.R;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskFragmentListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.App;
import com.valreren.app.model.AppEvent;
import com.valreren.app.service.Notification;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;

/**
 * Opens the app named by the "load_app" extra, downloading it first when it is not on the device:
 * its password screen while the user has not given it, else its current event when downloaded,
 * else its list of events when it has several, else its event (synced first).
 */
public class MainActivity extends FragmentActivity implements ApiTaskFragmentListener {

    protected static final String TAG_TASK_FRAGMENT = "task_fragment";

    private ValrerenContext valrerenContext = ValrerenContext.getInstance();
    private ApiTaskFragment apiTaskFragment;
    private String appName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appName = getIntent().getStringExtra("load_app");

        FragmentManager fm = getSupportFragmentManager();
        apiTaskFragment = (ApiTaskFragment) fm.findFragmentByTag(TAG_TASK_FRAGMENT);
        // A retained fragment means the download is already under way
        if (apiTaskFragment != null) {
            return;
        }
        apiTaskFragment = new ApiTaskFragment();
        fm.beginTransaction().add(apiTaskFragment, TAG_TASK_FRAGMENT).commit();

        if (valrerenContext.isAppDownloaded(appName)) {
            openApp();
        } else if (Tools.existConnection(this)) {
            apiTaskFragment.downloadApp(appName);
        } else {
            UITools.alertUser(this, getString(R.string.error_no_connection), true, null, null);
        }
    }

    private void openApp() {
        // The download leaves the container's global mode on
        if (valrerenContext.isGlobalMode() || !appName.equals(valrerenContext.appActive())) {
            valrerenContext.codeOfTheDeathGlobalModeFalse(appName);
        }

        // A push names its event: when downloaded, it becomes the current one, as a user picks it
        Notification notification = Notification.getNotificationFromIntent(getIntent());
        AppEvent pushed = notification.eventId == null ? null
                : (AppEvent) valrerenContext.getDatabaseManager().getAppEventRepository().findOneById(notification.eventId);
        if (pushed != null && pushed.downloaded) {
            valrerenContext.setCurrentAppEvent(pushed);
        }

        App app = valrerenContext.getApp();
        AppEvent appEvent = valrerenContext.getCurrentAppEvent();
        boolean eventDownloaded = appEvent != null && appEvent.downloaded;
        Intent intent;
        if (app.hasAppPassword && valrerenContext.getUserManager().getUser().getGlobalPassword() == null) {
            intent = new Intent(this, AppPasswordActivity.class);
        } else if (valrerenContext.isMultiEvent() && !eventDownloaded) {
            // Without a downloaded current event (a push of no event goes on to its global list
            // there, or over the event's home)
            intent = new Intent(this, AllEventsActivity.class);
        } else {
            intent = new Intent(this, eventDownloaded ? HomeActivity.class : SyncAppActivity.class);
        }
        // A push that opened the app goes on to its screen
        notification.populateIntent(intent);
        startActivity(intent);
        finish();
    }

    @Override
    public ApiTaskFragment getApiTaskFragment() {
        return apiTaskFragment;
    }

    @Override
    public void onTaskFinished(Integer method, Object object, ApiException exception) {
        // 41: the app is downloaded
        if (method == 41) {
            if (exception == null) {
                openApp();
            } else {
                UITools.alertUser(this, getString(R.string.error_connecting), true, null, null);
            }
        }
    }
}
