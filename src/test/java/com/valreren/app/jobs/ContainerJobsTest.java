/*
 * Drives the container's screens end to end under Robolectric, with BackendRule serving the app
 * and event data. Each test launches the app through AppStart and acts on a screen by tapping a
 * row, button or menu entry. It then calls follow with a timeout to get the activity now in front,
 * and checks that activity's class, its visible texts and the state in ValrerenContext. The static
 * start field is set by each launch and then read by the helpers, so a test must launch before it
 * taps or follows anything. tapApp and tapEvent find a row through the list adapters, and
 * enterAppCode opens the code entry and types into it.
 */
package com.valreren.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.valreren.app.AppStart;
import com.valreren.app.BackendRule;
import com.valreren.app.R;
import com.valreren.app.activity.AllEventsActivity;
import com.valreren.app.activity.AppDetailActivity;
import com.valreren.app.activity.AppEventDetailActivity;
import com.valreren.app.activity.AppListActivity;
import com.valreren.app.activity.AppPasswordActivity;
import com.valreren.app.activity.HomeActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.App;
import com.valreren.app.model.AppEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The container's jobs from the app's start against the backend stand-in: browse the apps and
 * open one's detail; download a multi-event app, open its event and reach the event's home, again
 * when the app is opened later; bring
 * an app in by its code (password, home, back to the container); a wrong code.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerJobsTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets a new BackendRule;
     * the code test edits the data it serves through appData so that a later update check finds a
     * newer event version.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * The app as the launcher started it, to follow after each tap.
     */
    private static AppStart start;

    /**
     * Taps the list's row of the app with the given title.
     */
    private static void tapApp(Activity activity, String title) {
        // Walks the adapter by position rather than the visible child views, so a row that is not
        // laid out is still found; adapter items that are not App are skipped by the instanceof
        // check.
        ListView list = (ListView) activity.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof App && title.equals(((App) item).title)) {
                // getView with a null convertView builds a fresh row for performItemClick, and the
                // position and id go to the list's item-click listener as on a real tap; returning
                // at the first match means a duplicated title taps only its first row.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                return;
            }
        }
        // The message carries the adapter's count and every shown text, so a count of 0 tells that
        // the list had not loaded rather than that the title differs.
        throw new AssertionError("no row " + title + " " + list.getAdapter().getCount() + " " + AppStart.texts(activity));
    }

    private static Activity openTechConf() throws Exception {
        // The assignment keeps the launched AppStart in the static field, so the follow calls in
        // the test and in this helper track the same app.
        Activity list = (start = AppStart.launch(60000)).front();
        assertEquals(AppListActivity.class, list.getClass());
        tapApp(list, "TechConf");
        return start.follow(30000);
    }

    @Test
    public void browseAppsAndOpenOnesDetail() throws Exception {
        // A detail of an app not yet downloaded shows its dates and Download while Open stays
        // GONE; the download test later relies on Open appearing once the app is stored.
        Activity detail = openTechConf();
        assertEquals(AppDetailActivity.class, detail.getClass());
        List<String> texts = AppStart.texts(detail);
        assertTrue(texts.toString(), texts.contains("TechConf"));
        assertTrue(texts.toString(), texts.contains("Valreren Demo"));
        assertTrue(texts.toString(), texts.contains("Two days of talks on cloud, mobile and design."));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.dates).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.download).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.open).getVisibility());
    }

    @Test
    public void downloadMultiEventAppThenItsEventOpensItsHome() throws Exception {
        Activity detail = openTechConf();
        detail.findViewById(R.id.download).performClick();
        // The longer timeout covers the app's download from the backend, after which a multi-event
        // app opens its events list rather than a home.
        Activity events = start.follow(90000);
        List<String> texts = AppStart.texts(events);
        assertEquals(texts.toString(), AllEventsActivity.class, events.getClass());
        assertTrue(texts.toString(), texts.contains("TechConf 2030"));
        ValrerenContext context = ValrerenContext.getInstance();
        // The download is recorded under the app's id, techconf, not under its title.
        assertTrue(context.isAppDownloaded("techconf"));
        // The event's detail, then its download opens its home
        assertTrue(tapEvent(events.getWindow().getDecorView(), "TechConf 2030"));
        Activity detail2 = start.follow(30000);
        assertEquals(AppEventDetailActivity.class, detail2.getClass());
        assertTrue(AppStart.texts(detail2).toString(), AppStart.texts(detail2).contains("Talks, workshops and networking."));
        ((android.view.ViewGroup) detail2.findViewById(R.id.actions)).getChildAt(0).performClick();
        Activity home = start.follow(90000);
        assertEquals(AppStart.texts(home).toString(), HomeActivity.class, home.getClass());
        // Event 11 becomes the current event, and its sections have to be loaded for the home to
        // have anything to open.
        assertEquals("11", context.getCurrentAppEvent().id);
        assertTrue(context.getSectionManager().getAllSections().size() > 0);
        // Back from its All events section, the home is event 11's again: Agenda opens its agenda
        start.tap("All events", 30000);
        // start.back must return the very same home instance, so opening a section did not replace
        // the home or change its event.
        assertEquals(home, start.back());
        assertTrue(AppStart.texts(start.tap("Agenda", 30000)).contains("Opening keynote"));
        start.back();
        // Left and opened again from the container, the app brings back that event's home
        home.onBackPressed();
        tapApp(start.follow(30000), "TechConf");
        start.follow(30000).findViewById(R.id.open).performClick();
        home = start.follow(60000);
        assertEquals(AppStart.texts(home).toString(), HomeActivity.class, home.getClass());
        // The home's title is the event's name, which shows that the stored event, not just some
        // home, came back.
        assertEquals("TechConf 2030", home.getTitle().toString());
    }

    /**
     * Taps the row of the event with the given name in the screen's lists.
     */
    private static boolean tapEvent(View view, String name) {
        // Searches depth first: a ListView is checked by its adapter items, any other ViewGroup
        // recurses into its children in order, and a leaf gives false. The null adapter check
        // skips a list not yet bound, and a list with no match lets the search go on to its
        // siblings. The first matching row is clicked, and the result of performItemClick is
        // returned.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof AppEvent && name.equals(((AppEvent) item).name)) {
                    return list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                }
            }
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (tapEvent(((android.view.ViewGroup) view).getChildAt(i), name)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void appByCodeDownloadsOpensItsEventHomeAndLeaves() throws Exception {
        Activity list = (start = AppStart.launch(60000)).front();
        // GREEN24 names an app that the list does not show, so its detail comes from the code
        // alone.
        enterAppCode(list, "GREEN24");
        Activity detail = start.follow(30000);
        assertTrue(AppStart.texts(detail).contains("Green Forum"));
        detail.findViewById(R.id.download).performClick();
        // This app's download stops at a password screen, and its home opens only after the right
        // password is sent.
        Activity password = start.follow(90000);
        assertEquals(AppPasswordActivity.class, password.getClass());
        ((EditText) password.findViewById(R.id.password)).setText("forum2030");
        password.findViewById(R.id.send_button).performClick();
        Activity home = start.follow(60000);
        List<String> texts = AppStart.texts(home);
        assertEquals(texts.toString(), HomeActivity.class, home.getClass());
        // Event 21 is the app's event that becomes current once the password is accepted.
        assertEquals("21", ValrerenContext.getInstance().getCurrentAppEvent().id);
        assertTrue(ValrerenContext.getInstance().getSectionManager().getAllSections().size() > 0);
        // A newer version of its event, offered when the home comes back, is synced into one home
        backend.appData(1).getAsJsonArray("events").get(0).getAsJsonObject().addProperty("version", 2);
        // Without this reset, the check could be skipped as done recently, and no offer would
        // appear when the home comes back.
        ValrerenContext.getInstance().resetCheckForUpdates();
        start.home();
        start.comeBack(30000);
        // Homes started so far are counted, so that after the update exactly one more home is
        // expected: the sync replaced the home rather than stacking a second one.
        int homes = start.started(HomeActivity.class);
        home = start.tap(home.getString(R.string.update_event), 90000);
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals(2, (int) ValrerenContext.getInstance().getCurrentAppEvent().version);
        assertEquals(homes + 1, start.started(HomeActivity.class));
        // Leaving the app's home closes it: back to the container
        home.onBackPressed();
        Activity list2 = start.follow(30000);
        texts = AppStart.texts(list2);
        assertEquals(texts.toString(), AppListActivity.class, list2.getClass());
        assertTrue(texts.toString(), texts.contains("TechConf"));
    }

    @Test
    public void wrongAppCodeShowsInvalidCode() throws Exception {
        Activity list = (start = AppStart.launch(60000)).front();
        enterAppCode(list, "NOPE00");
        list = start.follow(30000);
        // A rejected code keeps the list in front and shows the invalid_code text there.
        assertTrue(AppStart.texts(list).toString(), AppStart.texts(list).contains(list.getString(R.string.invalid_code)));
    }

    /**
     * The button opens the code entry first; enterCode can only type into it once it is open.
     */
    private static void enterAppCode(Activity list, String code) {
        list.findViewById(R.id.app_code_button).performClick();
        AppStart.enterCode(code);
    }
}
