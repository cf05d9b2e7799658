/*
 * Drives the app under Robolectric from an event's home screen through the attendee, exhibitor,
 * sponsor and match-making screens, with a fresh AppStart built before each test. The BackendRule
 * field is the server side of every test. Tests also act on it directly: they post as other users
 * with those users' tokens, edit its app data, hold its answer lock or expire its cached answers,
 * and then check what the screens show. Navigation goes through AppStart (tap, login, back,
 * follow), and assertions read the texts shown by the front activity. The config shadows the
 * Retrofit platform class and instruments the retrofit2 package so that shadow applies to
 * Retrofit's own code.
 */
package com.valreren.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.valreren.app.AppStart;
import com.valreren.app.BackendRule;
import com.valreren.app.R;
import com.valreren.app.ShadowRetrofitPlatform;
import com.valreren.app.activity.AttendeeDetailActivity;
import com.valreren.app.activity.AttendeeListActivity;
import com.valreren.app.activity.ExhibitorDetailActivity;
import com.valreren.app.activity.MatchActivity;
import com.valreren.app.activity.MatchEditActivity;
import com.valreren.app.activity.MatchEditListActivity;
import com.valreren.app.activity.MatchListActivity;
import com.valreren.app.activity.MessageCreateActivity;
import com.valreren.app.activity.SponsorDetailActivity;
import com.valreren.app.next.app.section.exhibitor.RelatedVideoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The people of the event from its home, against the backend stand-in: attendees (list, sync,
 * search, detail, documents, favourite, message), exhibitors, sponsors and match-making.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRetrofitPlatform.class, instrumentedPackages = "retrofit2")
public class PeopleJobsTest {

    /**
     * Per-test server side; tests also use its token and post calls to make changes as users other
     * than the one logged in.
     */
    @Rule
    public final BackendRule backend = new BackendRule();
    /**
     * Rebuilt before each test by toEventHome; every helper and test navigates through this one
     * instance.
     */
    private AppStart start;

    @Before
    public void toEventHome() throws Exception {
        // Runs before each test, so each one starts on the event's home screen.
        start = AppStart.eventHome();
    }

    /**
     * Follows the app until the screen in front shows the text (answers of Retrofit arrive
     * outside the task pool the launcher watches).
     */
    private Activity await(String text) throws Exception {
        // Each pass lets the app run for up to 500 ms through follow and checks the texts of the
        // activity it returns; the loop ends on the first match or once 20 seconds of wall-clock
        // time have passed.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            if (AppStart.texts(start.follow(500)).contains(text)) {
                return start.front();
            }
        }
        // On timeout the failure lists what the front screen does show, so the message reveals
        // where the app stopped.
        throw new AssertionError("no " + text + ": " + AppStart.texts(start.front()));
    }

    /**
     * Checks each text separately, so the failure names the first missing one together with the
     * full list of texts on screen.
     */
    private static void assertShows(Activity activity, String... texts) {
        List<String> shown = AppStart.texts(activity);
        for (String text : texts) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
    }

    @Test
    public void attendeesSyncedSearchedAndOneMessagedFromTheirDetail() throws Exception {
        // Meanwhile Bruno changes his title on his own phone
        backend.post("/api/attendee/profile/update", backend.token("bruno@example.com", "bruno123"), "attendee%5Btitle%5D=Head+of+mobile");

        // The login starts from the Attendees section and is expected to end on the attendee list
        // itself, which the class check confirms.
        Activity list = start.login("Attendees", "ana@example.com", "ana123");
        assertEquals(AttendeeListActivity.class, list.getClass());
        // The list's own sync brought the change the event's download did not have
        assertShows(list, "Ana García", "Appsa - Head of mobile", "Carla Moreau", "Dario Rossi");

        // The search item lives in the menu of the toolbar found by AppCompat's action_bar id; it
        // is expanded before its SearchView gets the query.
        Toolbar bar = (Toolbar) list.findViewById(androidx.appcompat.R.id.action_bar);
        bar.getMenu().findItem(R.id.menu_search).expandActionView();
        ((SearchView) bar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("carla", false);
        // Reads the list after up to 5 s of follow: the query must keep the matching attendee and
        // drop one that does not match. The query is then cleared so the full list is back for the
        // taps below.
        List<String> found = AppStart.texts(start.follow(5000));
        assertTrue(found.toString(), found.contains("Carla Moreau") && !found.contains("Bruno Díaz"));
        ((SearchView) bar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("", false);

        // Her own page lists her documents
        assertShows(start.tap("Ana García", 30000), "Ticket", "programme.pdf");
        // Back from her own page to the list before the other attendee is opened.
        start.back();
        Activity bruno = start.tap("Bruno Díaz", 30000);
        assertEquals(AttendeeDetailActivity.class, bruno.getClass());
        // Both the bio and the changed title must show, which proves the detail uses the synced
        // data as well.
        assertShows(bruno, "Ships mobile apps.", "Appsa - Head of mobile");
        // Made a favourite with the bar's action, he shows in the favourites
        Menu menu = ((Toolbar) bruno.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        // Fires the favourite action by its id; the same item's title must then switch to the
        // remove-favourite string, which shows the state was toggled.
        menu.performIdentifierAction(R.id.favourite, 0);
        assertEquals(bruno.getString(R.string.favorite_remove), menu.findItem(R.id.favourite).getTitle().toString());
        // The composer is expected to receive the attendee's id as the id extra, which is at2 in
        // the server data.
        assertEquals(MessageCreateActivity.class, start.tap("Send message", 30000).getClass());
        assertEquals("at2", start.front().getIntent().getStringExtra("id"));
        // Three backs leave the composer, the detail and the list, and come back to the screen
        // that offers My favourites.
        start.back();
        start.back();
        start.back();
        // The favourite set on the detail screen must carry over into the favourites list, and its
        // row must open the same detail screen.
        assertShows(start.tap("My favourites", 30000), "Bruno Díaz");
        assertEquals(AttendeeDetailActivity.class, start.tap("Bruno Díaz", 30000).getClass());
    }

    @Test
    public void exhibitorWithItsPeopleDocumentsAndVideos() throws Exception {
        start.tap("Exhibitors", 30000);
        start.tap("All categories", 30000);
        // Left before the exhibitor's own call answers, its screen is not drawn again
        synchronized (backend.answerLock()) {
            // While the backend's answer lock is held, the exhibitor's call stays unanswered: the
            // screen is opened and left, and the 3 s follow handles the back press with the reply
            // still pending.
            start.tap("Startup Alley", 3000);
            start.front().onBackPressed();
            start.follow(3000);
        }
        // Outside the lock the late answer can arrive; this long follow lets it be delivered after
        // its screen has closed.
        start.follow(20000);
        // Its organiser rewrites its text, and the answer cached a moment ago expires
        backend.appData(0).getAsJsonArray("events").get(0).getAsJsonObject().getAsJsonObject("content")
                .getAsJsonArray("exhibitor").get(0).getAsJsonObject().addProperty("description", "Forty young companies.");
        // The description edited on the server reaches the app only once the answer cached for the
        // exhibitor has expired; otherwise the detail would show the old text.
        backend.expireCachedAnswers();
        Activity detail = start.tap("Startup Alley", 30000);
        assertEquals(ExhibitorDetailActivity.class, detail.getClass());
        // The related parts come with the exhibitor's own call, which also stores the new text
        await("Brochure");
        assertShows(detail, "Forty young companies.", "Cloud", "Ana García", "Pitch");
        // The related video row opens the video screen.
        assertEquals(RelatedVideoActivity.class, start.tap("Pitch", 30000).getClass());
        start.back();
        // The related person row opens the same attendee detail screen that the attendee list
        // does.
        Activity person = start.tap("Ana García", 30000);
        assertEquals(AttendeeDetailActivity.class, person.getClass());
        assertShows(person, "Builds cloud platforms.");
    }

    @Test
    public void sponsorOpensFromTheHomeBannerAndFromTheList() throws Exception {
        // The home's sponsor banners; the server data has exactly one.
        ListView banners = (ListView) start.front().findViewById(R.id.sponsors);
        assertEquals(1, banners.getAdapter().getCount());
        // The adapter's view for the first banner is built outside the list and its photo is
        // clicked, which exercises the banner's own click handler rather than a list item click.
        banners.getAdapter().getView(0, null, banners).findViewById(R.id.photoList).performClick();
        Activity acme = start.follow(20000);
        assertEquals(SponsorDetailActivity.class, acme.getClass());
        assertShows(acme, "Acme Cloud", "Gold sponsor.");
        // The second route: back to the home, then to the Sponsors list and a different sponsor.
        start.back();
        start.tap("Sponsors", 30000);
        Activity nube = start.tap("Nube Hosting", 30000);
        assertEquals(SponsorDetailActivity.class, nube.getClass());
        assertShows(nube, "Silver sponsor.");
    }

    @Test
    public void matchesFollowWhatOneLooksForAndItsEdit() throws Exception {
        start.tap("Networking", 30000);
        // Networking asks for a login, which is completed here on the screen the tap brought up.
        start.login("ana@example.com", "ana123");
        // Ana, looking for mobile apps, looks for product design too
        assertEquals(MatchEditActivity.class, start.tap("Edit my interests", 30000).getClass());
        // The i-need button opens the list of interests one is looking for.
        start.front().findViewById(R.id.i_need_button).performClick();
        Activity edit = start.follow(20000);
        assertEquals(MatchEditListActivity.class, edit.getClass());
        // Product design is added to the selection; saving through the menu id must return to the
        // edit screen.
        start.tap("Product design", 5000);
        shadowOf(edit).clickMenuItem(R.id.save);
        assertEquals(MatchEditActivity.class, start.follow(20000).getClass());
        // Two backs leave the edit screen and reach the match screen, whose matches container must
        // now be visible.
        start.back();
        Activity match = start.back();
        assertEquals(MatchActivity.class, match.getClass());
        assertEquals(View.VISIBLE, match.findViewById(R.id.matches_container).getVisibility());
        // Opens the matches for what one looks for: attendees who offer either of the chosen
        // interests must be listed, and one who offers only a neighbouring interest must not be.
        match.findViewById(R.id.list_matches_i_need).performClick();
        Activity matches = start.follow(20000);
        assertEquals(MatchListActivity.class, matches.getClass());
        List<String> shown = AppStart.texts(matches);
        assertTrue(shown.toString(), shown.contains("Bruno Díaz") && shown.contains("Carla Moreau"));
        // Dario offers mobile games (mi21), not mobile apps (mi2)
        assertFalse(shown.toString(), shown.contains("Dario Rossi"));
    }
}
