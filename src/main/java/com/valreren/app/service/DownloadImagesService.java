/*
 * Builds the URL list on the thread that calls onStartCommand, then fetches the URLs one by one on
 * a single new thread through the photo manager. running is set before that thread starts and
 * cleared when it ends, so a start during a pass does nothing.
 */
package com.valreren.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Section;
import com.valreren.app.model.Speaker;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches into the image store, on a worker thread, the current event's section icons and speaker
 * photos that are not stored yet. Stops early when forzeStop is raised.
 */
public class DownloadImagesService extends Service {

    public static boolean forzeStop = false;

    private boolean running = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final ValrerenContext valrerenContext = ValrerenContext.getInstance();
        final AppEvent appEvent = valrerenContext.getCurrentAppEvent();
        // A start during a pass, or with no current event, does no work; START_NOT_STICKY stops
        // the system from recreating the service after it is killed.
        if (running || appEvent == null) {
            return START_NOT_STICKY;
        }
        running = true;
        final ArrayList<String> urls = new ArrayList<>();
        for (Section section : valrerenContext.getSectionManager().getAllSections()) {
            urls.add(section.iconUrl);
        }
        // getAll gives an untyped list, so the cast to List<Speaker> is unchecked.
        for (Speaker speaker : (List<Speaker>) valrerenContext.getDatabaseManager().getSpeakerRepository().getAll(appEvent.id)) {
            urls.add(speaker.getPhotoObject().list);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    // The flag is read before each URL, so a fetch already under way still
                    // finishes before the loop ends.
                    if (forzeStop) {
                        break;
                    }
                    valrerenContext.getPhotoManager().getBitMapCache(url, appEvent);
                }
                running = false;
                stopSelf();
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
