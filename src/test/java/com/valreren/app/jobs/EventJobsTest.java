/*
 * Drives the events screens of a multi-event app and the app-wide screens under Robolectric, with
 * BackendRule serving the data. Tests reach the events list by launching and downloading TechConf,
 * or start from the event's home through AppStart.eventHome. They open action bar items with
 * menuItem, which finds an item by title and then runs the main looper, and they type codes with
 * AppStart.enterCode into whatever dialog a menu item or button opened. event() returns techconf's
 * served event JSON, which tests edit in place before an update check so that the app fetches the
 * changed data.
 */
package com.valreren.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.os.Process;
import android.view.Menu;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;

import com.google.gson.JsonObject;
import com.valreren.app.AppStart;
import com.valreren.app.BackendRule;
import com.valreren.app.R;
import com.valreren.app.activity.AllEventsActivity;
import com.valreren.app.activity.AppDetailActivity;
import com.valreren.app.activity.AppEventDetailActivity;
import com.valreren.app.activity.AppListActivity;
import com.valreren.app.activity.HomeActivity;
import com.valreren.app.activity.debug.DevSettingsActivity;
import com.valreren.app.activity.error.ExceptionHandlerActivity;
import com.valreren.app.api.ApiConst;
import com.valreren.app.application.ValrerenContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;

/**
 * The events jobs of a multi-event app from the app's start against the backend stand-in: search
 * the events list, redeem a hidden event by its code, attend it, the update of a newer event
 * version, "My apps" and uninstall, the developer settings in debug mode and the error screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

    /**
     * A new BackendRule for each test, so the edits that event() makes to its data do not carry
     * over into other tests.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void searchNarrowsTheEventsList() throws Exception {
        AppStart start = AppStart.launch(60000);
        start.tap("TechConf", 30000);
        start.front().findViewById(R.id.download).performClick();
        Activity events = start.follow(90000);
        assertEquals(AllEventsActivity.class, events.getClass());
        SearchView search = (SearchView) shadowOf(events).getOptionsMenu().findItem(R.id.menu_search).getActionView();
        // setQuery without submit filters as the text changes; workshops is not in the event's
        // name yet keeps TechConf 2030, so the search matches more than names, and dinner removes
        // it.
        search.setQuery("workshops", false);
        assertTrue(AppStart.texts(start.follow(5000)).contains("TechConf 2030"));
        search.setQuery("dinner", false);
        List<String> texts = AppStart.texts(start.follow(5000));
        assertFalse(texts.toString(), texts.contains("TechConf 2030"));
    }

    @Test
    public void hiddenEventIsRedeemedByItsCodeAndDownloaded() throws Exception {
        AppStart start = AppStart.launch(60000);
        start.tap("TechConf", 30000);
        start.front().findViewById(R.id.download).performClick();
        Activity events = start.follow(90000);
        // The VIP dinner event is hidden, so it stays off the list until its code is redeemed.
        assertFalse(AppStart.texts(events).contains("TechConf VIP dinner"));
        // An unknown code stays on the list with the backend's refusal
        menuItem(events, events.getString(R.string.insert_code));
        AppStart.enterCode("NOPE00");
        assertEquals(AllEventsActivity.class, start.follow(20000).getClass());
        // The refusal text shows over the list, which stays in front; the dialog is dismissed so
        // that the next getLatestDialog finds the new one.
        assertTrue(AppStart.texts(events).contains("Invalid code"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).dismiss();
        menuItem(events, events.getString(R.string.insert_code));
        // Turned while the dialog is open, the list still takes the code
        start.rotate();
        AppStart.enterCode("VIP2030");
        Activity detail = start.follow(30000);
        assertEquals(AppEventDetailActivity.class, detail.getClass());
        assertTrue(AppStart.texts(detail).contains("For invited guests."));
        // Its download asks for the code again: a wrong one is invalid_code
        ((ViewGroup) detail.findViewById(R.id.actions)).getChildAt(0).performClick();
        AppStart.enterCode("VIP2031");
        assertTrue(AppStart.texts(start.follow(20000)).contains(detail.getString(R.string.invalid_code)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).dismiss();
        ((ViewGroup) detail.findViewById(R.id.actions)).getChildAt(0).performClick();
        AppStart.enterCode("VIP2030");
        Activity home = start.follow(90000);
        assertEquals(HomeActivity.class, home.getClass());
        // With the right code, event 12 becomes current and its home lists the Dinner section.
        assertEquals("12", ValrerenContext.getInstance().getCurrentAppEvent().id);
        assertTrue(AppStart.texts(home).contains("Dinner"));
    }

    @Test
    public void loggedInUserAttendsAndUnattendsAnEventFromItsDetail() throws Exception {
        AppStart start = AppStart.eventHome();
        // The login's result screen is closed with back, which returns to the home.
        start.login("Messages", "eva@example.com", "eva123").onBackPressed();
        assertEquals(HomeActivity.class, start.follow(20000).getClass());
        // The home's All events section: the app's events not downloaded yet
        Activity events = start.tap("All events", 30000);
        assertEquals(AllEventsActivity.class, events.getClass());
        assertEquals("All events", events.getTitle().toString());
        menuItem(events, events.getString(R.string.insert_code));
        AppStart.enterCode("VIP2030");
        Activity detail = start.follow(30000);
        ViewGroup actions = (ViewGroup) detail.findViewById(R.id.actions);
        // eva attends no event: she attends 12, then no longer
        start.tap(detail.getString(R.string.attend_event), 30000);
        assertTrue(ValrerenContext.getInstance().getUserManager().getUser().getAttendee().eventsToAssist.contains("12"));
        start.tap(detail.getString(R.string.unattend_event), 30000);
        assertFalse(ValrerenContext.getInstance().getUserManager().getUser().getAttendee().eventsToAssist.contains("12"));
        assertTrue(AppStart.texts(detail).contains(detail.getString(R.string.attend_event)));
        // Still two actions after the round trip, so the toggle replaced its button rather than
        // adding a second one.
        assertEquals(2, actions.getChildCount());
    }

    @Test
    public void newerEventVersionIsOfferedAndTheUpdateResyncsIt() throws Exception {
        AppStart start = AppStart.eventHome();
        // The event starts at version 3, so the version 4 set below counts as newer.
        assertEquals(3, (int) ValrerenContext.getInstance().getCurrentAppEvent().version);
        // The organiser publishes version 4 under a new name; the next check is due (its interval
        // has passed) and its offer comes up over the events list, which leaves the event
        event(0).addProperty("version", 4);
        event(0).addProperty("name", "TechConf 2030 Live");
        ValrerenContext.getInstance().resetCheckForUpdates();
        Activity events = start.tap("All events", 30000);
        assertEquals(AllEventsActivity.class, events.getClass());
        assertTrue(AppStart.texts(events).contains(events.getString(R.string.sync_update_message)));
        // The update syncs the event and opens a home that shows the new name and version 4.
        Activity home = start.tap(events.getString(R.string.update_event), 90000);
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals("TechConf 2030 Live", home.getTitle().toString());
        assertEquals(4, (int) ValrerenContext.getInstance().getCurrentAppEvent().version);
    }

    @Test
    public void downloadedAppIsInMyAppsUntilUninstalled() throws Exception {
        AppStart start = AppStart.eventHome();
        // Back from the event's home opens the container list, where the downloaded app sits under
        // the My apps heading, the text just before TechConf.
        start.front().onBackPressed();
        Activity list = start.follow(30000);
        assertEquals(AppListActivity.class, list.getClass());
        List<String> texts = AppStart.texts(list);
        assertEquals(texts.toString(), list.getString(R.string.my_apps), texts.get(texts.indexOf("TechConf") - 1));
        Activity detail = start.tap("TechConf", 30000);
        assertEquals(AppDetailActivity.class, detail.getClass());
        // Uninstalling returns to the list; the app is no longer downloaded and the My apps
        // heading goes, while TechConf is still offered as an available app.
        list = start.tap(detail.getString(R.string.uninstall), 30000);
        assertEquals(AppListActivity.class, list.getClass());
        assertFalse(ValrerenContext.getInstance().isAppDownloaded("techconf"));
        texts = AppStart.texts(list);
        assertFalse(texts.toString(), texts.contains(list.getString(R.string.my_apps)));
        assertTrue(texts.toString(), texts.contains("TechConf"));
    }

    @Test
    public void devSettingsOpenInDebugModeAndTheirButtonsWork() throws Exception {
        // The debug flag is written into the package's metadata before the launch, so the app
        // finds it set when it starts.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean(ApiConst.CONFIG_DEBUG, true);
        AppStart start = AppStart.eventHome();
        start.login("Messages", "eva@example.com", "eva123").onBackPressed();
        Activity home = start.follow(20000);
        assertEquals(AppStart.texts(home).toString(), HomeActivity.class, home.getClass());
        menuItem(home, home.getString(R.string.dev_settings));
        Activity settings = start.follow(20000);
        assertEquals(DevSettingsActivity.class, settings.getClass());
        List<String> texts = AppStart.texts(settings);
        // The settings show the backend's base address, the user's name, the event's version and
        // the token's label.
        assertTrue(texts.toString(), texts.contains(backend.base()));
        assertTrue(texts.toString(), texts.contains("Eva Green"));
        assertTrue(texts.toString(), texts.contains("version: 3"));
        assertTrue(texts.toString(), texts.contains("key api token"));
        ValrerenContext context = ValrerenContext.getInstance();
        // Delete token clears the stored token, Log out ends the session, and Update resyncs the
        // event and opens its home.
        start.tap("Delete token", 5000);
        assertNull(context.getApiManager().getPreferencesToken());
        start.tap("Log out", 5000);
        assertFalse(context.getApiManager().isUserLogged());
        assertEquals(HomeActivity.class, start.tap("Update", 90000).getClass());
    }

    @Test
    public void uncaughtErrorShowsItsTextOnTheErrorScreen() throws Exception {
        AppStart start = AppStart.launch(60000);
        // The exception is thrown on a new thread, so no test code catches it, and join makes sure
        // it was thrown before the error screen is awaited.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("the disk is full");
            }
        });
        thread.start();
        thread.join();
        Activity error = start.follow(10000);
        assertEquals(ExceptionHandlerActivity.class, error.getClass());
        assertTrue(AppStart.texts(error).toString().contains("IllegalStateException: the disk is full"));
        // After showing the error screen, the app kills its own process, which the process shadow
        // records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * The stand-in's data of techconf's event at the index.
     */
    private JsonObject event(int index) throws ReflectiveOperationException {
        // appData(0) is techconf's data; the tests edit the returned object and then expect the
        // app's next fetch to see the change.
        return backend.appData(0).getAsJsonArray("events").get(index).getAsJsonObject();
    }

    /**
     * Selects the action bar's menu item with the title.
     */
    private static void menuItem(Activity activity, String title) {
        // contentEquals compares the String with the item's CharSequence title, and the first
        // match runs by its id; the looper is then run so that the dialog or activity the item
        // starts is processed before the caller goes on.
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

}
