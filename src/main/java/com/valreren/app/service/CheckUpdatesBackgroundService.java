package com.valreren.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.valreren.app.api.ApiCheckNotificationsTask;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.application.ValrerenContext;

/**
 * While the open app is in front, checks every minute for a new version of the current event and
 * for new notifications. Stops when forzeStop is raised.
 */
public class CheckUpdatesBackgroundService extends Service {

    public static boolean forzeStop = false;
    private static final long CHECK_INTERVAL = 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running = false;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (forzeStop) {
                running = false;
                stopSelf();
                return;
            }
            ValrerenContext valrerenContext = ValrerenContext.getInstance();
            if (!valrerenContext.isGlobalMode() && !ValrerenContext.getIsUpdating() && ValrerenApplication.isActivityVisible()) {
                valrerenContext.checkForUpdate();
                valrerenContext.getManagerTask().addTask(new ApiCheckNotificationsTask(null, valrerenContext.getCurrentAppEvent()));
                valrerenContext.getManagerTask().launch();
            }
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started again on every screen resume; only one check loop runs.
        if (!running) {
            running = true;
            handler.postDelayed(check, CHECK_INTERVAL);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(check);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
