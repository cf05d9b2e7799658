package com.valreren.app.application;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;

import com.valreren.app.AppStart;
import com.valreren.app.api.ApiAppConfigTask;
import com.valreren.app.api.ApiConst;
import com.valreren.app.api.ApiEventSyncTask;
import com.valreren.app.api.ApiSyncTask;
import com.valreren.app.api.ApiTask;
import com.valreren.app.api.AppPrivateConfigTask;
import com.valreren.app.application.config.AppPreferences;
import com.valreren.app.event.SynAppEventEvent;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Section;
import com.valreren.app.next.app.section.meetings.list.MeetingsValrerenActivity;
import com.valreren.stubs.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The context as the application builds it: configuration from the manifest, the API root every
 * call goes to, switching into a downloaded app (its config, its own database) and the screens of
 * its sections.
 */
@RunWith(RobolectricTestRunner.class)
public class ValrerenContextTest {

    private static final String API_URL = "http://127.0.0.1:8765";

    /**
     * Stays null unless startBackend ran, which is why tearDown checks it.
     */
    private BackendStandIn backend;
    private ValrerenContext valrerenContext;

    @Before
    public void setUp() {
        valrerenContext = ValrerenContext.getInstance();
    }

    @After
    public void tearDown() {
        if (backend != null) {
            backend.stop();
        }
    }

    /**
     * Starts the backend stand-in on a free port, points the manifest's API root at it and starts
     * the application again, as the app would start with that manifest.
     */
    private void startBackend() throws Exception {
        backend = BackendStandIn.start(0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(ApiConst.CONFIG_API_URL, "http://127.0.0.1:" + backend.port());
        AppStart.newProcess();
        valrerenContext = ValrerenContext.getInstance();
    }

    private static Object run(ApiTask task) throws Exception {
        // The task's result callbacks go to the main looper, which Robolectric runs only when
        // idled, so the loop idles it every 20 ms for up to 20 seconds.
        task.execute();
        long end = System.currentTimeMillis() + 20000;
        while (task.getStatus() != AsyncTask.Status.FINISHED && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails with a status message when the task has not finished in time, instead of blocking
        // in get().
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
        return task.get();
    }

    /** Downloads the stand-in's multi-event app "techconf" (its configs and App) and opens it. */
    private void openTechconf() throws Exception {
        startBackend();
        // Fetches techconf's private config from the API root, switches the context out of global
        // mode into techconf, and only then downloads the config of the now active app.
        run(new AppPrivateConfigTask(null, valrerenContext.getConfigString(ApiConst.CONFIG_API_URL), null, "techconf"));
        valrerenContext.codeOfTheDeathGlobalModeFalse("techconf");
        run(new ApiAppConfigTask(null));
    }

    @Test
    public void manifestGivesTheApiRootAndItSurvivesAReset() {
        assertEquals(API_URL, valrerenContext.getConfigString(ApiConst.CONFIG_API_URL));
        assertTrue(valrerenContext.getConfigBoolean(ApiConst.CNF_MY_AGENDA_ENABLED));
        assertEquals("1", valrerenContext.getContainerId());
        Color.parseColor(valrerenContext.getAppButtonColor());
        assertFalse(valrerenContext.isSingleApp());
        assertTrue(valrerenContext.isGlobalMode());
        assertEquals(API_URL, valrerenContext.getAppPref().getApiUrl());

        // DownloadAppTask and AppDetailActivity empty the preferences and put them back.
        AppPreferences preferences = valrerenContext.getAppPref();
        // Resetting the preferences and the context, then setting the same preferences object
        // back, must leave the API root in place.
        preferences.reset();
        valrerenContext.doResetContext();
        valrerenContext.setAppPref(preferences);
        assertEquals(API_URL + "/api/event/", valrerenContext.getAppPref().getApiUrl("/api/event/"));
    }

    @Test
    public void openedAppPostsToTheApiRootAndKeepsItsOwnDatabase() throws Exception {
        openTechconf();
        assertEquals("http://127.0.0.1:" + backend.port(), valrerenContext.getAppPref().getApiUrl());
        assertEquals("techconf", valrerenContext.appActive());
        assertNotNull(valrerenContext.getPrivateAppConfig().getClientId());

        // The stand-in lists the app's one public event (its second one needs a code).
        run(new ApiEventSyncTask(null));
        assertEquals("11", valrerenContext.getAppEventManager().getAllEvents().get(0).id);

        // Going back to global mode shows no events, and returning to techconf shows its one event
        // again, so the synced event lives in techconf's own database.
        valrerenContext.codeOfTheDeathGlobalModeTrue();
        assertEquals(0, valrerenContext.getAppEventManager().getAllEvents().size());
        valrerenContext.codeOfTheDeathGlobalModeFalse("techconf");
        assertEquals(1, valrerenContext.getAppEventManager().getAllEvents().size());
    }

    @Test
    public void eachSectionOfASyncedEventOpensItsScreen() throws Exception {
        openTechconf();
        AppEvent event = new AppEvent();
        event.id = "11";
        run(new ApiSyncTask(null, event));
        // A second sync replaces the event's content instead of adding to it.
        AppEvent synced = ((SynAppEventEvent) run(new ApiSyncTask(null, event))).getEvent();
        valrerenContext.setCurrentAppEvent(synced);

        ArrayList<Section> sections = valrerenContext.getSectionManager().getAllSections();
        // The synced event has 26 sections, numbered 1 to 26 in list order, as the loop checks
        // through position == i + 1.
        assertEquals(26, sections.size());
        int withScreen = 0;
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            assertEquals(i + 1, (int) section.position);
            Class screen = section.getActivityByType();
            // Sections whose type maps to no screen give null and are skipped; at least one must
            // map to a screen.
            if (screen != null) {
                withScreen++;
                Intent intent = valrerenContext.getSectionManager().getIntentForSection(section, screen);
                assertEquals(screen.getName(), intent.getComponent().getClassName());
                assertEquals(section.id, intent.getStringExtra("section_id"));
                assertEquals(section.type, intent.getStringExtra("section_type"));
            }
        }
        assertTrue(withScreen > 0);

        Section meetings = valrerenContext.getSectionManager().getMeetingsSection();
        // A bare activity is built as the caller, so the intent it starts can be read from its
        // shadow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        valrerenContext.getSectionManager().startActivitySection(activity, meetings);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MeetingsValrerenActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(meetings.id, started.getStringExtra("section_id"));
    }
}
