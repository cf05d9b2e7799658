package com.valreren.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.valreren.app.AppStart;
import com.valreren.app.activity.AllEventsActivity;
import com.valreren.app.activity.HomeActivity;
import com.valreren.app.activity.MainActivity;
import com.valreren.app.activity.SyncAppActivity;
import com.valreren.app.api.ApiConst;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Section;
import com.valreren.stubs.backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * After the app downloads techconf and syncs its event 11, every section of the home opens its
 * screen, and the screen shows the section's content.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionScreensTest {

    /**
     * Brings up the activity and lets the app run until it starts the next one; returns its intent.
     */
    @SuppressWarnings("unchecked")
    private static Intent next(Intent intent, long timeoutMs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        long deadline = System.currentTimeMillis() + timeoutMs;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        return next;
    }

    /**
     * Not yet opening with content (open work): notifications has no screen for event
     * notifications; the private sections and the comment wall show nothing for a user not logged
     * in, and one of them leaves no current event; all_events finds no section for its agenda list.
     */
    private static final List<String> OPEN = Arrays.asList("notifications", "comment_wall", "match",
            "meetings_valreren", "user_custom_property", "private_messages", "all_events");

    @Test
    public void everySectionOfTheEventOpensItsScreen() throws Exception {
        BackendStandIn backend = BackendStandIn.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString(ApiConst.CONFIG_API_URL, "http://127.0.0.1:" + backend.port());
            // The container's app list (stored on start), then
            AppStart.start(60000);
            ValrerenContext context = ValrerenContext.getInstance();
            // the app's own download of techconf (MainActivity), then of its event 11 (SyncAppActivity)
            Intent main = new Intent(app, MainActivity.class).putExtra("load_app", "techconf");
            Robolectric.buildActivity(AllEventsActivity.class, next(main, 60000)).setup();
            AppEvent event = null;
            for (long end = System.currentTimeMillis() + 30000; event == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
                event = (AppEvent) context.getDatabaseManager().getAppEventRepository().findOneById("11");
            }
            context.setCurrentAppEvent(event);
            Intent homeIntent = next(new Intent(app, SyncAppActivity.class), 60000);
            Activity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
            assertEquals(HomeActivity.class, home.getClass());

            List<Section> sections = context.getSectionManager().getAllSections();
            assertEquals(24, sections.size());
            List<String> failures = new ArrayList<>();
            for (Section section : sections) {
                if (OPEN.contains(section.type)) {
                    continue;
                }
                shadowOf(app).clearNextStartedActivities();
                // Each screen is opened from the event's home
                context.setCurrentAppEvent(event);
                try {
                    context.getSectionManager().startActivitySection(home, section);
                    Intent intent = shadowOf(app).getNextStartedActivity();
                    Activity screen = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
                    shadowOf(Looper.getMainLooper()).idle();
                    List<String> texts = AppStart.texts(screen);
                    // More than the bar's app name: the section's rows or page, or at least its title
                    if (texts.size() < 2 && !texts.contains(section.name)) {
                        failures.add(section.type + ": " + texts);
                    }
                } catch (Throwable e) {
                    failures.add(section.type + ": " + e);
                }
            }
            assertTrue(failures.toString(), failures.isEmpty());
        } finally {
            backend.stop();
        }
    }
}
