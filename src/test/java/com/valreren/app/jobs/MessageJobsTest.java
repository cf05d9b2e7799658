/*
 * Each test starts the app at the event's home with AppStart and drives it through screen taps
 * while BackendRule serves and records the server data, which a test may change mid-run to
 * simulate another user or the organiser. waitFor is the shared polling loop for conditions that
 * are not on screen, and pushTap feeds a background push to the messaging service and returns the
 * intent its status-bar entry would fire. ShadowPlayServices is installed only for the test that
 * sets it in its Config, so the other tests run without it.
 */
package com.valreren.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valreren.app.AppStart;
import com.valreren.app.BackendRule;
import com.valreren.app.MyFirebaseMessagingService;
import com.valreren.app.R;
import com.valreren.app.activity.AgendaItemDetailActivity;
import com.valreren.app.activity.AppEventDetailActivity;
import com.valreren.app.activity.CommunicationActivity;
import com.valreren.app.activity.GlobalNotificationListActivity;
import com.valreren.app.activity.MessageCreateActivity;
import com.valreren.app.activity.MessageListActivity;
import com.valreren.app.activity.MessagesThreadListActivity;
import com.valreren.app.activity.NotificationListActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Document;
import com.valreren.app.model.MessageThread;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/**
 * Private messages, notifications, push and communications from the event's home against the
 * backend stand-in: threads shown by their other party, read a thread (marked read), reply, write to
 * an attendee; the event's notifications and the object one names; a push in front and in the
 * background, its tap opening the global list over the event's home, or the event's notification or
 * private messages; the device's push token registered; the news by category, searched, a file.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    /**
     * A phone with Google Play services (the app registers its push token only there).
     */
    @Implements(GooglePlayServicesUtil.class)
    public static class ShadowPlayServices {
        /**
         * When this shadow is active, Robolectric runs this method instead of the real static
         * check, so any availability query during that test reports success.
         */
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own rule
     * instance and its own backend data; the tests read that data, post to it and edit it while
     * they run.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Idles the app until the condition holds or the timeout.
     */
    private static boolean waitFor(java.util.concurrent.Callable<Boolean> condition, long timeoutMs) throws Exception {
        // The deadline is wall-clock time and the sleep sits in the update clause, so the first
        // check runs at once; a 20000 ms timeout allows roughly 400 rounds of 50 ms.
        for (long end = System.currentTimeMillis() + timeoutMs; System.currentTimeMillis() < end; Thread.sleep(50)) {
            // Idling runs the tasks queued on the main looper, so results the app posts there are
            // applied before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
        }
        // Reaching the deadline returns false instead of throwing, so each caller wraps the call
        // in assertTrue.
        return false;
    }

    @Test
    public void privateMessagesReadReplyAndWrite() throws Exception {
        // The message is posted with Bruno's token, which makes him the sender; the form body is
        // URL-encoded, so its keys read message[recipient], message[subject] and message[body],
        // addressed to at1 in event 11.
        AppStart start = AppStart.eventHome();
        // Bruno writes to ana from his phone: each of her threads shows him, the other party
        backend.post("/api/message/create", backend.token("bruno@example.com", "bruno123"),
                "message%5Brecipient%5D=at1&message%5Bsubject%5D=Slides&message%5Bbody%5D=Your+slides%3F&event_id=11");
        // login returns the screen shown after signing in through the Messages entry, which must
        // be the thread list.
        Activity threads = start.login("Messages", "ana@example.com", "ana123");
        assertEquals(AppStart.texts(threads).toString(), MessagesThreadListActivity.class, threads.getClass());
        List<String> texts = AppStart.texts(threads);
        // Each thread is labelled with the other party, so Ana's own name never appears and
        // Bruno's appears twice, once for the Slides thread and once for Coffee?.
        assertTrue(texts.toString(), texts.containsAll(List.of("Slides", "Coffee?")) && !texts.contains("Ana García"));
        assertEquals(texts.toString(), 2, Collections.frequency(texts, "Bruno Díaz"));
        assertEquals("Bruno Díaz", start.tap("Slides", 30000).getTitle().toString());
        start.back();

        // Bruno's answer is unread until the thread is opened
        Activity thread = start.tap("Coffee?", 30000);
        assertEquals(MessageListActivity.class, thread.getClass());
        assertTrue(AppStart.texts(thread).contains("Sure, at the bar."));
        // The local database is queried directly to prove that opening the thread saved its read
        // flag, not just the screen state.
        MessageThread stored = (MessageThread) ValrerenContext.getInstance().getDatabaseManager().getMessageThreadRepository().findOneById("mth1");
        assertTrue(stored.isRead);

        ((EditText) thread.findViewById(R.id.new_message_text_edit)).setText("See you there");
        thread.findViewById(R.id.new_message_button).performClick();
        // follow waits up to 20 s so the send can finish and the thread can redraw with the new
        // message.
        start.follow(20000);
        assertTrue(AppStart.texts(thread).contains("See you there"));
        start.back();
        start.back();

        // A new thread to Bruno from his profile; an empty message is refused
        start.tap("Attendees", 30000);
        start.tap("Bruno Díaz", 30000);
        assertEquals(View.VISIBLE, start.front().findViewById(R.id.sendMessageContainer).getVisibility());
        start.front().findViewById(R.id.sendMessageContainer).performClick();
        // follow returns the activity now in front, which the profile's send button should have
        // opened.
        Activity create = start.follow(20000);
        assertEquals(MessageCreateActivity.class, create.getClass());
        ((EditText) create.findViewById(R.id.subject)).setText("Lunch");
        create.findViewById(R.id.send_button).performClick();
        // A short wait is enough here because the form shows its field error and stays open, as
        // the next two asserts check.
        start.follow(3000);
        assertEquals("Required", String.valueOf(((EditText) create.findViewById(R.id.body)).getError()));
        assertFalse(create.isFinishing());
        ((EditText) create.findViewById(R.id.body)).setText("Lunch at one?");
        create.findViewById(R.id.send_button).performClick();
        start.follow(20000);
        assertTrue(create.isFinishing());
        assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eventNotificationsReadAndOpenTheirObject() throws Exception {
        AppStart start = AppStart.eventHome();
        Activity list = start.tap("Notifications", 30000);
        assertEquals(NotificationListActivity.class, list.getClass());
        List<String> texts = AppStart.texts(list);
        // Unread items come first under an Unread header, ordered Welcome then Keynote, and no
        // Read header exists yet.
        assertTrue(texts.toString(), texts.indexOf("Unread") < texts.indexOf("Welcome") && texts.indexOf("Welcome") < texts.indexOf("Keynote"));
        assertFalse(texts.contains("Read"));

        // The keynote's notification names its agenda item
        Activity detail = start.tap("Keynote", 30000);
        assertEquals(AgendaItemDetailActivity.class, detail.getClass());
        assertTrue(AppStart.texts(detail).contains("Opening keynote"));
        start.back();
        texts = AppStart.texts(start.front());
        // After its object is opened, Keynote moves under a Read header that now sits after
        // Welcome.
        assertTrue(texts.toString(), texts.indexOf("Welcome") < texts.indexOf("Read") && texts.indexOf("Read") < texts.indexOf("Keynote"));
    }

    @Test
    @Config(shadows = ShadowPlayServices.class)
    public void pushInFrontAndInTheBackgroundAndTheTokenRegistered() throws Exception {
        // Gives the simulated device a fixed Android ID before the app starts.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        AppStart start = AppStart.eventHome();
        // Firebase creates the service, hands it a new token, then messages
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onNewToken("push-token-1");
        ValrerenContext.getInstance().getGcmManager().registerDevice();
        // The backend's device record is polled until it holds both the token and the event id
        // written as the JSON string "11".
        assertTrue(waitFor(() -> backend.get().devices().contains("push-token-1") && backend.get().devices().contains("\"11\""), 20000));

        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm").addData("message", "Doors open").addData("notification_id", "n1")
                .addData("app_event_id", "11").addData("item_type", "notification").addData("app_id", "1").build());
        // The toast for a push received with a screen in front is posted to the main looper, so it
        // is idled before being read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Doors open", ShadowToast.getTextOfLatestToast());

        // With no screen in front, the status bar shows it; its tap opens the app's notifications
        start.home();
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm").addData("message", "New events soon").addData("notification_id", "n0")
                .addData("item_type", "notification").addData("app_id", "1").build());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one entry is expected because the first push, received in front, showed only a
        // toast.
        assertEquals(1, shadowOf(manager).size());
        android.app.Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("TechConf", shown.extras.getString(android.app.Notification.EXTRA_TITLE));
        // The global list it opens over event 11's home shows the pushed notification (its event), read
        assertEquals(AppEventDetailActivity.class, start.open(shadowOf(shown.contentIntent).getSavedIntent(), 60000).getClass());
        // Going back from that home reveals the global notification list stacked beneath it, whose
        // texts show the pushed notification under Read.
        List<String> texts = AppStart.texts(start.back());
        assertEquals(GlobalNotificationListActivity.class, start.front().getClass());
        assertTrue(texts.toString(), texts.indexOf("Read") >= 0 && texts.indexOf("Read") < texts.indexOf("New events"));
        // Back at that home; left and opened again, the app brings it back
        assertEquals("TechConf 2030", start.back().getTitle().toString());
        start.back();
        // Reopening the app from the launcher brings back the same event home instead of the
        // container's list.
        assertEquals("TechConf 2030", start.openApp("TechConf").getTitle().toString());
    }

    @Test
    public void eventPushTapShowsItsNotificationOrItsThreads() throws Exception {
        AppStart start = AppStart.eventHome();
        start.login("Messages", "ana@example.com", "ana123");
        start.back();
        // The organiser sends a notification of event 11, and bruno writes to ana
        JsonObject techconf = backend.appData(0);
        // Gson's parseString is lenient, so these single-quoted objects parse; the notification
        // and the thread are added only to the backend, and the app sees them once it fetches
        // again.
        techconf.getAsJsonArray("events").get(0).getAsJsonObject().getAsJsonObject("content").getAsJsonArray("notification")
                .add(JsonParser.parseString("{'id': 'n3', 'title': 'Room change', 'description': 'The keynote moves to hall B.',"
                        + " 'show_in_home': false, 'date_send': 1735030000, 'custom_data': null, 'is_read': false}"));
        techconf.getAsJsonArray("message_threads").add(JsonParser.parseString("{'id': 'mth9', 'subject': 'Slides', 'created_by': 'at2',"
                + " 'recipient': 'at1', 'created_at': 1735040000, 'messages': [{'sender': 'at2', 'body': 'Your slides?', 'created_at': 1735040000, 'is_read': false}]}"));
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        start.home();
        // A notification-type push opens the event's notification list, which shows the
        // notification's description in a dialog.
        Activity list = start.open(pushTap(service, "n3", "notification", "Room change"), 60000);
        assertEquals(NotificationListActivity.class, list.getClass());
        assertTrue(AppStart.texts(list).contains("The keynote moves to hall B."));
        // The dialog is dismissed before the list is read again, and the notification then appears
        // under Read.
        ShadowDialog.getLatestDialog().dismiss();
        List<String> texts = AppStart.texts(list);
        assertTrue(texts.toString(), texts.indexOf("Read") >= 0 && texts.indexOf("Read") < texts.indexOf("Room change"));
        start.home();
        // A message-type push opens the private thread list, where the new mth9 thread appears.
        Activity threads = start.open(pushTap(service, "mth9", "message", "Bruno Díaz: Your slides?"), 60000);
        assertEquals(AppStart.texts(threads).toString(), MessagesThreadListActivity.class, threads.getClass());
        assertTrue(AppStart.texts(threads).toString(), AppStart.texts(threads).contains("Slides"));
    }

    /**
     * Firebase delivers the push of event 11 with the app in the background; the intent its
     * status-bar entry opens.
     */
    private static Intent pushTap(MyFirebaseMessagingService service, String id, String type, String message) {
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm").addData("message", message).addData("notification_id", id)
                .addData("app_event_id", "11").addData("item_type", type).addData("app_id", "1").build());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The entry is looked up by the hash of the notification_id it was posted under; for "n3"
        // that is 110 × 31 + 51 = 3461.
        return shadowOf(shadowOf(manager).getNotification(id.hashCode()).contentIntent).getSavedIntent();
    }

    @Test
    public void communicationsByCategorySearchedAndAFileOpened() throws Exception {
        AppStart start = AppStart.eventHome();
        start.tap("News", 30000);
        Activity news = start.tap("Talks", 30000);
        assertEquals(CommunicationActivity.class, news.getClass());
        assertTrue(AppStart.texts(news).contains("Programme out"));
        assertFalse(AppStart.texts(news).contains("Doors open at 8:30"));
        start.back();
        news = start.tap("All categories", 30000);
        assertTrue(AppStart.texts(news).toString(), AppStart.texts(news).containsAll(List.of("Talks", "Doors open at 8:30")));

        // The search field is the action view of the options menu item; setQuery with submit false
        // filters the list as typing would.
        SearchView search = (SearchView) shadowOf(news).getOptionsMenu().findItem(R.id.menu_search).getActionView();
        search.setQuery("programme", false);
        start.follow(3000);
        assertTrue(AppStart.texts(news).contains("Programme out"));
        assertFalse(AppStart.texts(news).contains("Doors open at 8:30"));

        // The file is downloaded, then opened
        ListView list = (ListView) news.findViewById(R.id.communicationsList);
        // The document is read from the local database first, because its url and suffix are
        // needed to check the download.
        final Document file = (Document) ValrerenContext.getInstance().getDatabaseManager().getDocumentRepository().findOneById("d1");
        // The first tap on the row starts the download, and waitFor then polls until the file
        // exists locally.
        list.performItemClick(null, 0, 0);
        assertTrue(waitFor(() -> ValrerenContext.getInstance().getDocumentManager().documentExists(file.url, file.getSuffix()), 20000));
        Application app = RuntimeEnvironment.getApplication();
        // Earlier started activities are cleared, so the next started intent must come from the
        // second tap, which opens the downloaded file as a PDF.
        shadowOf(app).clearNextStartedActivities();
        list.performItemClick(null, 0, 0);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
    }
}
