/*
 * Builds the state of an app already downloaded for techconf. It then opens the networking screen
 * for a private or a public section and checks what the screen shows and which screen it starts.
 * downloadedApp starts a backend on a free port, points the app's API URL at it, runs
 * AppStart.newProcess, sets both configs, and stores and selects event 11. ToolsTest calls it too,
 * so each caller must stop the backend it returns. Each test's section is stored under event 11,
 * so it is created only after start has run.
 */
package com.valreren.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.valreren.app.AppStart;
import com.valreren.app.R;
import com.valreren.app.activity.MatchActivity;
import com.valreren.app.activity.MyAccountActivity;
import com.valreren.app.api.ApiConst;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.application.config.PrivateAppConfig;
import com.valreren.app.application.config.PublicAppConfig;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.Section;
import com.valreren.app.model.User;
import com.valreren.stubs.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Access to a section's screen (Bootstrap.init, run by every screen's onCreate), seen on the
 * networking screen (MatchActivity), which shows nothing when access is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class BootstrapTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;
    private ValrerenContext context;

    /**
     * The state after techconf's download: its configs, its event 11; the app calls a backend
     * stand-in, returned to be stopped.
     */
    static BackendStandIn downloadedApp() throws Exception {
        // Port 0 lets the system pick a free port, so the real port is known only after start and
        // is read back with port() to build the URL.
        BackendStandIn backend = BackendStandIn.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // The URL goes into the app's manifest metadata under ApiConst.CONFIG_API_URL, through
        // Robolectric's package manager shadow, before AppStart.newProcess runs.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(ApiConst.CONFIG_API_URL, "http://127.0.0.1:" + backend.port());
        AppStart.newProcess();
        ValrerenContext context = ValrerenContext.getInstance();
        PrivateAppConfig privateConfig = new PrivateAppConfig();
        privateConfig.setAPP_NAME("techconf");
        privateConfig.setCLIENT_ID("1_techconf");
        privateConfig.setCLIENT_SECRET("techconf-secret");
        context.setPrivateAppConfig(privateConfig);
        PublicAppConfig config = new PublicAppConfig();
        config.theme_ui_color = "#2163c9";
        config.theme_dashboard_icons_color = "#ffffff";
        // The public config is saved under the app name techconf and then loaded back from that
        // same name.
        context.saveLocalPublicAppConfig("techconf", config);
        context.loadLocalPublicAppConfig("techconf");
        AppEvent event = new AppEvent();
        event.id = "11";
        // The event is both stored and made current; the sections below use appEventId 11 to
        // belong to it.
        context.getDatabaseManager().getAppEventRepository().create(event);
        context.setCurrentAppEvent(event);
        return backend;
    }

    @Before
    public void start() throws Exception {
        backend = downloadedApp();
        context = ValrerenContext.getInstance();
    }

    @After
    public void stopBackend() {
        // JUnit runs this after a failed test as well, so the server and its threads are stopped
        // even when an assertion fails.
        backend.stop();
    }

    /**
     * Each call stores a new section with the fixed id s18; isPublic is the only value the tests
     * vary.
     */
    private Section networkingSection(boolean isPublic) {
        Section section = new Section();
        section.id = "s18";
        section.type = "match";
        section.name = "Networking";
        section.icon = "icon_type_info";
        section.position = 1;
        section.appEventId = "11";
        section.isPublic = isPublic;
        context.getDatabaseManager().getSectionRepository().create(section);
        return section;
    }

    private MatchActivity open(Section section) {
        // The screen finds its section through the section_id extra.
        Intent intent = new Intent(app, MatchActivity.class).putExtra("section_id", section.id);
        // setup() takes the activity through create, start and resume, so the access check in
        // onCreate has run before the assertions.
        return Robolectric.buildActivity(MatchActivity.class, intent).setup().get();
    }

    @Test
    public void privateSectionOpensOnlyForALoggedUser() {
        Section section = networkingSection(false);
        MatchActivity screen = open(section);
        // A refused open is expected to hide both containers and to start MyAccountActivity
        // instead.
        assertEquals(View.GONE, screen.findViewById(R.id.no_matches_container).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.matches_container).getVisibility());
        assertEquals(MyAccountActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Marking the user logged in and giving them an attendee is what lets the second open
        // through.
        User user = context.getUserManager().getUser();
        user.setLogged(true);
        user.setAttendee(new Attendee());
        screen = open(section);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_matches_container).getVisibility());
        // getNextStartedActivity removes what it returns, so the MyAccountActivity taken at the
        // first check does not count here. Null means the second open started no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void publicSectionOpensForAnyone() {
        Section section = networkingSection(true);
        // Only create() runs here, without logging in. Bootstrap.init is then called once more by
        // hand so its result can be checked directly.
        MatchActivity screen = Robolectric.buildActivity(MatchActivity.class,
                new Intent(app, MatchActivity.class).putExtra("section_id", section.id)).create().get();
        assertTrue(Bootstrap.init(screen));
        // No account screen is started, since the section is public.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
