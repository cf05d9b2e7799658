package com.valreren.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.valreren.app.AppStart;
import com.valreren.app.BackendRule;
import com.valreren.app.activity.HomeActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Section;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * After the app downloads techconf and syncs its event 11 and a user logs in, every section of
 * the home opens its screen (not the login), and the screen shows the section's content.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionScreensTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void everySectionOfTheEventOpensItsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The user downloads techconf and its event 11, then logs in from a private section
        AppStart start = AppStart.eventHome();
        start.login("Messages", "ana@example.com", "ana123").onBackPressed();
        Activity home = start.follow(20000);
        assertEquals(HomeActivity.class, home.getClass());
        ValrerenContext context = ValrerenContext.getInstance();
        AppEvent event = context.getCurrentAppEvent();

        List<Section> sections = context.getSectionManager().getAllSections();
        assertEquals(26, sections.size());
        List<String> failures = new ArrayList<>();
        for (Section section : sections) {
            shadowOf(app).clearNextStartedActivities();
            // Each screen is opened from the event's home
            context.setCurrentAppEvent(event);
            try {
                context.getSectionManager().startActivitySection(home, section);
                Intent intent = shadowOf(app).getNextStartedActivity();
                Activity screen = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                List<String> texts = AppStart.texts(screen);
                Intent refused = shadowOf(app).getNextStartedActivity();
                if (refused != null && refused.getComponent().getClassName().endsWith("MyAccountActivity")) {
                    failures.add(section.type + ": login asked");
                }
                // More than the bar's app name: the section's rows or page, or at least its title
                if (texts.size() < 2 && !texts.contains(section.name)) {
                    failures.add(section.type + ": " + texts);
                }
            } catch (Throwable e) {
                failures.add(section.type + ": " + e);
            }
        }
        assertTrue(failures.toString(), failures.isEmpty());
    }
}
