package com.valreren.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.valreren.app.AppStart;
import com.valreren.app.BackendRule;
import com.valreren.app.R;
import com.valreren.app.activity.AgendaItemDetailActivity;
import com.valreren.app.activity.AgendaQuestionsActivity;
import com.valreren.app.activity.AgendaQuestionsSendActivity;
import com.valreren.app.activity.QuestionsToSpeakersActivity;
import com.valreren.app.activity.SpeakerDetailActivity;
import com.valreren.app.activity.VotingTrackActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.next.app.section.agenda.StreamActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The agenda's jobs from the event's home against the backend stand-in: the agenda by day with
 * tag and day filters and an item's detail; my agenda with overlaps; speakers and rating; questions
 * to speakers with votes; voting track and live stream; the favourites list.
 */
@RunWith(RobolectricTestRunner.class)
public class AgendaJobsTest {

    /**
     * Its stored data is also read directly to check what a sent question carried.
     */
    @Rule
    public final BackendRule backend = new BackendRule();
    private AppStart start;

    @Before
    public void toEventHome() throws Exception {
        start = AppStart.eventHome();
    }

    /**
     * follow waits for the screen that comes forward, so the next call acts on it.
     */
    private void back() throws Exception {
        start.front().onBackPressed();
        start.follow(10000);
    }

    private List<String> texts() {
        return AppStart.texts(start.front());
    }

    /**
     * The row of the screen's list (id list) whose title or name is the text.
     */
    private int row(String text) {
        // Each row is built by the adapter with no recycled view and checked for a TextView title
        // or name equal to the text; the first matching position wins.
        ListView list = (ListView) start.front().findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            for (int id : new int[]{R.id.title, R.id.name}) {
                if (row.findViewById(id) instanceof TextView && text.contentEquals(((TextView) row.findViewById(id)).getText())) {
                    return i;
                }
            }
        }
        // Fails with the front screen's texts, so a missing row shows what was there.
        throw new AssertionError("no row " + text + ": " + texts());
    }

    private View rowView(String text) {
        ListView list = (ListView) start.front().findViewById(R.id.list);
        // A freshly built view, reflecting the adapter's state at call time rather than the view
        // on screen.
        return list.getAdapter().getView(row(text), null, list);
    }

    private void longPress(String text) throws Exception {
        ListView list = (ListView) start.front().findViewById(R.id.list);
        int i = row(text);
        // Calls the list's long-click listener directly with a fresh row view, its position and
        // the adapter's item id, as a real long press would.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        start.follow(10000);
    }

    private boolean markedFavourite(String text) {
        // A row counts as marked only when its favourite marker is VISIBLE; INVISIBLE and GONE
        // both count as not marked.
        return rowView(text).findViewById(R.id.favourite).getVisibility() == View.VISIBLE;
    }

    @Test
    public void agendaByDayWithTagsAndItemDetail() throws Exception {
        start.tap("Agenda", 30000);
        List<String> texts = texts();
        // Day headers, hour headers, then the items of that hour, in time order
        assertTrue(texts.toString(), texts.indexOf("Wednesday 12 June") < texts.indexOf("09:00"));
        assertTrue(texts.toString(), texts.indexOf("09:00") < texts.indexOf("Opening keynote"));
        assertTrue(texts.toString(), texts.indexOf("Opening keynote") < texts.indexOf("Thursday 13 June"));
        assertTrue(texts.toString(), texts.indexOf("Thursday 13 June") < texts.indexOf("Mobile UX workshop"));

        assertEquals(AgendaItemDetailActivity.class, start.tap("Opening keynote", 30000).getClass());
        assertTrue(texts().containsAll(Arrays.asList("Wednesday 12 June 09:00 - 10:00", "Where cloud goes next.",
                "Marta Ruiz", "Main hall", "Programme", "Cloud")));
        assertEquals(SpeakerDetailActivity.class, start.tap("Marta Ruiz", 30000).getClass());
        back();
        assertEquals(AgendaQuestionsActivity.class, start.tap("Questions to speakers", 30000).getClass());
        // From the questions to the item's detail, then from the detail back to the agenda list
        // for the filters.
        back();
        back();

        // The second day only, then only its Design items
        start.tap("All days", 30000);
        // The day filter's entry shows the date as numbers, while the list headers use names.
        start.tap("13/06/2030", 30000);
        assertTrue(texts().contains("Closing panel"));
        assertFalse(texts().contains("Opening keynote"));
        start.tap("All tags", 30000);
        start.tap("Design", 30000);
        assertTrue(texts().contains("Mobile UX workshop"));
        assertFalse(texts().contains("Closing panel"));
    }

    @Test
    public void myAgendaAddsAndRemovesItemsAndFlagsOverlaps() throws Exception {
        start.tap("Agenda", 30000);
        longPress("Opening keynote");
        assertTrue(markedFavourite("Opening keynote"));

        // Cloud lab overlaps the keynote: added only once the user confirms
        longPress("Cloud lab");
        // The overlap dialog shows instead of adding, and the item stays unmarked until Add is
        // tapped.
        assertTrue(texts().contains("You already have an item at this time in Agenda. Add it anyway?"));
        assertFalse(markedFavourite("Cloud lab"));
        start.tap("Add", 30000);
        assertTrue(markedFavourite("Cloud lab"));

        start.tap("My Agenda", 30000);
        assertTrue(texts().containsAll(Arrays.asList("Opening keynote", "Cloud lab")));
        // My Agenda lists only the marked items.
        assertFalse(texts().contains("Cloud at scale"));

        // A long press on a marked item in My Agenda takes it off the list.
        longPress("Opening keynote");
        assertFalse(texts().contains("Opening keynote"));
        assertTrue(texts().contains("Cloud lab"));

        // With CNF_MY_AGENDA_ENABLED off: no my-agenda buttons, and a long press adds nothing
        back();
        Application app = RuntimeEnvironment.getApplication();
        // Changed while back at the home, then the agenda is opened again, so the new screen is
        // built with the flag off.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("com.valreren.app.CNF_MY_AGENDA_ENABLED", false);
        start.tap("Agenda", 30000);
        assertFalse(texts().contains("My Agenda"));
        longPress("Cloud at scale");
        assertFalse(markedFavourite("Cloud at scale"));
    }

    @Test
    public void speakersListDetailAndRating() throws Exception {
        // Rating needs a logged user
        start.login("Messages", "ana@example.com", "ana123");
        back();

        start.tap("Speakers", 30000);
        assertTrue(texts().containsAll(Arrays.asList("Marta Ruiz", "Jonas Weber", "Priya Nair")));
        start.tap("Marta Ruiz", 30000);
        assertTrue(texts().containsAll(Arrays.asList("Runs large cloud systems.", "Opening keynote", "Cloud at scale", "Closing panel")));

        RatingBar bar = (RatingBar) start.front().findViewById(R.id.rating);
        assertEquals(5, bar.getNumStars());
        // The listener is called directly with fromUser true, as a touch would report it: 4 of the
        // bar's 5 stars.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 4f, true);
        // OK confirms the rating, and the thanks message follows.
        start.tap("OK", 30000);
        assertTrue(texts().toString(), texts().contains("Thank you for your rating."));
        // Once rated the bar is only an indicator, and it keeps the chosen value as progress 4.
        assertTrue(bar.isIndicator());
        assertEquals(4, bar.getProgress());

        // Her items open from her detail, and an item is rated the same way
        start.tap("OK", 30000);
        assertEquals(AgendaItemDetailActivity.class, start.tap("Cloud at scale", 30000).getClass());
        bar = (RatingBar) start.front().findViewById(R.id.rating);
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 3f, true);
        start.tap("OK", 30000);
        assertTrue(texts().toString(), texts().contains("Thank you for your rating."));
        assertEquals(3, bar.getProgress());
    }

    @Test
    public void questionsToSpeakersListVoteAndAsk() throws Exception {
        assertEquals(QuestionsToSpeakersActivity.class, start.tap("Questions to speakers", 30000).getClass());
        // Only items whose questions are open now
        assertTrue(texts().containsAll(Arrays.asList("Opening keynote", "Cloud at scale", "Mobile UX workshop")));
        assertFalse(texts().contains("Closing panel"));
        assertFalse(texts().contains("Lunch"));

        Activity questions = start.tap("Opening keynote", 30000);
        assertEquals(AgendaQuestionsActivity.class, questions.getClass());
        assertTrue(texts().containsAll(Arrays.asList("How do you test at scale?", "1")));
        start.tap("How do you test at scale?", 30000);
        // Tapping a question votes for it, raising its count from 1 to 2.
        assertTrue(texts().toString(), texts().contains("2"));

        // A question to one speaker of a session with two, chosen in the speaker row
        back();
        questions = start.tap("Cloud at scale", 30000);
        start.tap("Send question", 30000);
        Activity send = start.front();
        assertEquals(AgendaQuestionsSendActivity.class, send.getClass());
        // Not logged: name and question are required
        send.findViewById(R.id.action_button).performClick();
        start.follow(5000);
        assertEquals(send.getString(R.string.required), ((EditText) send.findViewById(R.id.question)).getError().toString());
        assertEquals(send, start.front());

        ((EditText) send.findViewById(R.id.name)).setText("Carla");
        ((EditText) send.findViewById(R.id.question)).setText("Which cloud first?");
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList(send.getString(R.string.to_all_speakers), "Marta Ruiz")));
        start.tap("Jonas Weber", 5000);
        send.findViewById(R.id.action_button).performClick();
        start.follow(30000);
        assertTrue(texts().toString(), texts().contains("Your question has been sent"));
        JsonArray asked = backend.appData(0).getAsJsonArray("events").get(0).getAsJsonObject().getAsJsonArray("questions");
        assertEquals("sp2", asked.get(asked.size() - 1).getAsJsonObject().get("speaker").getAsString());
        start.tap("OK", 30000);
        // After the confirmation the send screen has finished with RESULT_OK, and the item's
        // questions are in front again.
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        assertEquals(questions, start.front());
        // As Android hands the result back to the item's questions
        shadowOf(questions).receiveResult(new Intent(questions, AgendaQuestionsSendActivity.class), Activity.RESULT_OK, null);
        start.follow(30000);
        assertTrue(texts().toString(), texts().contains("Which cloud first?"));
    }

    @Test
    public void votingTrackAndLiveStream() throws Exception {
        String voting = backend.base() + "/files/voting.html";
        assertEquals(VotingTrackActivity.class, start.tap("Live voting", 30000).getClass());
        assertTrue(shadowOf((WebView) start.front().findViewById(R.id.webView)).getLastLoadedUrl().endsWith(voting.substring(voting.indexOf("/files/"))));
        back();

        start.tap("Agenda", 30000);
        start.tap("Opening keynote", 30000);
        assertEquals(VotingTrackActivity.class, start.tap("Live voting", 30000).getClass());
        assertTrue(shadowOf((WebView) start.front().findViewById(R.id.webView)).getLastLoadedUrl().endsWith(voting.substring(voting.indexOf("/files/"))));
        back();
        assertEquals(StreamActivity.class, start.tap("Live stream", 30000).getClass());
        // The stream screen uses a different web view id and loads the same file.
        assertTrue(shadowOf((WebView) start.front().findViewById(R.id.web_view)).getLastLoadedUrl().endsWith(voting.substring(voting.indexOf("/files/"))));
    }

    @Test
    public void favouritesListEveryKindTogether() throws Exception {
        start.tap("Speakers", 30000);
        rowView("Jonas Weber").findViewById(R.id.favouriteButtonArea).performClick();
        back();
        start.tap("Agenda", 30000);
        longPress("Lunch");
        back();
        // Attendees, exhibitors and sponsors marked on their own screens
        ValrerenContext context = ValrerenContext.getInstance();
        // Toggled straight on the favourite manager with an id, a kind and the same third argument
        // 11, instead of tapping through three more screens.
        context.getFavouriteManager().toggleFavourite("at2", "attendee", "11");
        context.getFavouriteManager().toggleFavourite("ex1", "exhibitor", "11");
        context.getFavouriteManager().toggleFavourite("sn1", "sponsor", "11");

        start.tap("My favourites", 30000);
        List<String> texts = texts();
        // Each kind's header and its marked entry must appear on the one list.
        for (String shown : new String[]{"Speakers", "Jonas Weber", "Agenda", "Lunch", "Exhibitors", "Startup Alley", "Attendees", "Bruno Díaz", "Sponsors", "Acme Cloud"}) {
            assertTrue(shown + " " + texts, texts.contains(shown));
        }
        // Entries open their own detail screens from the favourites list.
        assertEquals(AgendaItemDetailActivity.class, start.tap("Lunch", 30000).getClass());
        back();
        assertEquals(SpeakerDetailActivity.class, start.tap("Jonas Weber", 30000).getClass());
    }
}
