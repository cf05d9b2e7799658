/*
 * Receives Firebase data messages and turns each into either an in-app event or a system
 * notification. onMessageReceived ignores messages with no data, and messages that arrive while
 * ValrerenContext reports an update. It copies five data keys into a Notification and keeps it
 * only if hasValidType passes. A visible activity gets it on the application bus as a
 * NotificationEvent; otherwise createNewNotificationSystem posts a notification whose tap opens
 * the app list or, in single-app mode, MainActivity. onNewToken stores each refreshed token in a
 * static field of ValrerenApplication.
 */
package com.valreren.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.valreren.app.activity.AppListActivity;
import com.valreren.app.activity.MainActivity;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.event.NotificationEvent;
import com.valreren.app.model.App;
import com.valreren.app.service.Notification;
import com.valreren.app.utils.BitmapTools;
import com.valreren.app.utils.Tools;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final int NOTIFICATION_ID = 1;

    public MyFirebaseMessagingService() {
    }

    private void createNewNotificationSystem(Notification notification){
        final NotificationManager CM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        ValrerenContext valrerenContext = ValrerenContext.getInstance();
        // An empty config value becomes null, so the load_app extra is then null.
        String appName = valrerenContext.getConfigString("com.valreren.app.LOAD_APP_NAME").equals("") ? null: valrerenContext.getConfigString("com.valreren.app.LOAD_APP_NAME");

        Intent openActivityIntent;

        if(!valrerenContext.isSingleApp()){
            openActivityIntent = new Intent(this, AppListActivity.class);
        } else {
            openActivityIntent = new Intent(this, MainActivity.class);

            openActivityIntent.putExtra("load_app", appName);
        }

        notification.populateIntent(openActivityIntent);
        // CLEAR_TOP with SINGLE_TOP reuses a running instance of the target activity, which then
        // receives the intent through onNewIntent instead of being recreated.
        openActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        int notificationOpenRequestCode = NOTIFICATION_ID;
        // Hashing notification_id gives each distinct id its own request code, so PendingIntents
        // for different notifications are not merged even though their extras differ. Without an
        // id, all of them share request code 1.
        if(notification.notificationId != null)
            notificationOpenRequestCode = notification.notificationId.hashCode();


        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationOpenRequestCode, openActivityIntent, PendingIntent.FLAG_ONE_SHOT);

        NotificationChannel channel = null;
        // Notification channels exist from Android O on; re-creating the same channel id each time
        // still leaves a single channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            channel = new NotificationChannel("valreren_channel_1", "channel", importance);
            CM.createNotificationChannel(channel);
        }

        String appId = notification.appId;

        NotificationCompat.Builder nb = new NotificationCompat.Builder(this)
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(getString(R.string.notifications))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.message))
                .setContentText(notification.message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);



        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            nb.setChannelId("valreren_channel_1");
        }

        boolean done = false;

        if(appId != null){

            String originalAppName = null;

            // The app lookup needs global mode. Outside it, the current app's name is kept, global
            // mode is turned on for the query, and codeOfTheDeathGlobalModeFalse then restores
            // that app.
            if(!valrerenContext.isGlobalMode()) {
                originalAppName = valrerenContext.getApp().name;
                valrerenContext.codeOfTheDeathGlobalModeTrue();
            }

            App app = valrerenContext.getDatabaseManager().getAppRepository().findOneById(appId);

            if(originalAppName != null)
                valrerenContext.codeOfTheDeathGlobalModeFalse(originalAppName);

            if(app != null)
                nb.setContentTitle(app.title);

            if(app != null && app.icon != null) {
                Bitmap b = valrerenContext.getPhotoManager().getBitMapCache(app.icon, null);
                if (b != null) {
                    // The cached icon is scaled to 64 dp converted to pixels.
                    b = BitmapTools.getResizedBitmap(b, Tools.dpToPx(getBaseContext(), 64));
                    nb.setLargeIcon(b);
                }
                // done keeps the fallback below from posting the same notification a second time.
                done = true;

                // The id is the hash of notification_id, so a message with a repeated id replaces
                // the earlier notification. Messages without one all use id 1 and replace each
                // other.
                if(notification.notificationId != null)
                    CM.notify(notification.notificationId.hashCode(), nb.build());
                else
                    CM.notify(NOTIFICATION_ID, nb.build());
            }
        }

        // Reached when there is no app id, the app is not found or it has no icon; the default
        // title then stays.
        if(!done) {
            if (notification.notificationId != null)
                CM.notify(notification.notificationId.hashCode(), nb.build());
            else
                CM.notify(NOTIFICATION_ID, nb.build());
        }
    }

    private int getNotificationIcon() {
        // Single-app builds use the launcher icon. Otherwise Lollipop and later get a silhouette,
        // since status bar icons there are drawn from the alpha channel only.
        if(ValrerenContext.getInstance().isSingleApp()) return R.mipmap.ic_launcher;

        boolean whiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return whiteIcon ? R.drawable.ic_launcher_silhouette : R.mipmap.ic_launcher;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d("FIREBASE", "onMessageReceived");


        Map<String, String> data = remoteMessage.getData();

        if(!data.isEmpty()) {
            // Messages that arrive while an update runs are dropped, not queued.
            if(ValrerenContext.getIsUpdating()){
                return;
            }

            Notification notification = new Notification();
            notification.message = data.get("message");
            notification.notificationId = data.get("notification_id");
            notification.eventId = data.get("app_event_id");
            notification.itemType = data.get("item_type");
            notification.appId = data.get("app_id");

            if(notification.hasValidType()) {
                if (ValrerenApplication.isActivityVisible())
                    ValrerenApplication.bus.post(new NotificationEvent(notification));
                else
                    createNewNotificationSystem(notification);
            }
        }
    }

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        ValrerenApplication.firebaseToken = s;
        Log.d("TOKEN_REFRESH", "Refreshed token");
    }
}
