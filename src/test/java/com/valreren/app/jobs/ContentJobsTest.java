/*
 * Exercises the content screens of event 11 under Robolectric, each test starting from the event's
 * home that AppStart.eventHome reaches before it. Navigation uses start.tap on a shown text,
 * start.back and start.follow. Jobs that leave the app by an intent, such as opening a file, a
 * map, a link or a social page, are checked through started. started runs the main looper and
 * takes the next intent from Robolectric's record of started activities. assertShows and list
 * inspect screens, while openNote and write drive the note screen, which is built directly with
 * Robolectric.buildActivity from the intent the detail asked for.
 */
package com.valreren.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.valreren.app.AppStart;
import com.valreren.app.BackendRule;
import com.valreren.app.R;
import com.valreren.app.activity.DocumentDetailActivity;
import com.valreren.app.activity.GenericItemDetailActivity;
import com.valreren.app.activity.GenericItemSingleActivity;
import com.valreren.app.activity.GroupInCategoriesActivity;
import com.valreren.app.activity.MapsDetailActivity;
import com.valreren.app.activity.NoteActivity;
import com.valreren.app.activity.PageDetailActivity;
import com.valreren.app.activity.ShowImageActivity;
import com.valreren.app.activity.SocialMediaDetailActivity;
import com.valreren.app.activity.VideoDetailActivity;
import com.valreren.app.activity.VideoListActivity;
import com.valreren.app.activity.base.ValrerenListActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Note;
import com.valreren.app.repository.NoteRepository;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.HashMap;
import java.util.List;

/**
 * The content jobs of event 11 from the app's start: documents, videos, maps, pages, social
 * media, generic items, sections in categories, notes and a full-screen image.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Set before each test; the notes test replaces it with a new launch after the user logs out.
     */
    private AppStart start;

    @Before
    public void startBackend() throws Exception {
        start = AppStart.eventHome();
    }

    /**
     * The backend's base address, which prefixes the file and page URLs the tests expect.
     */
    private String base() {
        return backend.base();
    }

    /**
     * The next activity the app starts (explicit or not), letting it run meanwhile.
     */
    private static Intent started(long timeoutMs) throws InterruptedException {
        // Polls until the deadline: each round runs the main looper's pending work, then takes the
        // next recorded start. getNextStartedActivity removes the intent it returns, so two calls
        // give two successive starts, as in the social media test. A timeout of 5000 allows about
        // 250 rounds of 20 ms sleeps, which let background threads advance. On timeout it returns
        // null, and a caller that reads the intent then fails.
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * List.contains compares whole strings, so each text must equal one shown text exactly; a part
     * of a longer text does not count.
     */
    private void assertShows(Activity activity, String... texts) {
        List<String> shown = AppStart.texts(activity);
        for (String text : texts) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
    }

    /**
     * Depth first in child order, returning the first ListView found or null; a leaf that is not a
     * ViewGroup ends the loop at once through the instanceof condition.
     */
    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void documentsListDetailDownloadAndOpen() throws Exception {
        Activity documents = start.tap("Documents", 30000);
        assertShows(documents, "Programme", "Floor plan");
        Activity detail = start.tap("Programme", 30000);
        assertEquals(DocumentDetailActivity.class, detail.getClass());
        assertShows(detail, "The full programme.", "Download");
        // Download from the stand-in, then the file opens through the FileProvider
        detail.findViewById(R.id.downloadDocument).performClick();
        // The file opens through an outside viewer, so the check is on the ACTION_VIEW intent: a
        // PDF type and a content URI of the app's FileProvider authority.
        Intent view = started(30000);
        assertNotNull(view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.example.conferences.provider", view.getData().getAuthority());
        // The stored copy is looked up by the file's URL and extension.
        assertTrue(ValrerenContext.getInstance().getDocumentManager().documentExists(
                base() + "/api/files/docs/programme.pdf", ".pdf"));
        // Opened again, the button opens the stored copy
        start.back();
        // The reopened detail finds the stored copy and offers Open in place of Download.
        assertShows(start.tap("Programme", 30000), "Open");
    }

    @Test
    public void videosListWithThumbnailAndPlayOne() throws Exception {
        // A 4 by 4 frame is enough, since sameAs compares its size, configuration and pixels with
        // the thumbnail's bitmap.
        Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        String url = base() + "/files/teaser.mp4";
        // The frame the device's decoder would give (getFrameAtTime() asks the shadow for time 1)
        ShadowMediaMetadataRetriever.addFrame(url, new HashMap<String, String>(), 1, frame);
        Activity videos = start.tap("Videos", 30000);
        assertEquals(VideoListActivity.class, videos.getClass());
        assertShows(videos, "TechConf teaser");
        // The first laid out row of the videos list holds the teaser's thumbnail in its image
        // view.
        ImageView thumb = (ImageView) list(videos.getWindow().getDecorView()).getChildAt(0).findViewById(R.id.image);
        assertTrue(frame.sameAs(((BitmapDrawable) thumb.getDrawable()).getBitmap()));
        Activity player = start.tap("TechConf teaser", 30000);
        assertEquals(VideoDetailActivity.class, player.getClass());
        // The player is handed the file's URL, which the VideoView shadow records.
        assertEquals(url, shadowOf((VideoView) player.findViewById(R.id.video)).getVideoURIString());
    }

    @Test
    public void mapsListAndDetailWithImageAndLocation() throws Exception {
        Activity maps = start.tap("Venue", 30000);
        assertShows(maps, "Main hall", "Room B");
        Activity detail = start.tap("Main hall", 30000);
        assertEquals(MapsDetailActivity.class, detail.getClass());
        assertShows(detail, "Main hall", "Plaza Mayor 1, Madrid", "Ground floor.");
        assertTrue(((ImageView) detail.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
        detail.findViewById(R.id.location).performClick();
        Intent geo = started(5000);
        // The geo URI repeats the place's coordinates as its query and appends the name, with its
        // space encoded as %20.
        assertEquals("geo:40.4168,-3.7038?q=40.4168,-3.7038(Main%20hall)", geo.getDataString());
    }

    @Test
    public void pagesShowTheirHtmlOrUrl() throws Exception {
        start.tap("Information", 30000);
        Activity about = start.tap("About TechConf", 30000);
        assertEquals(PageDetailActivity.class, about.getClass());
        WebView web = (WebView) about.findViewById(R.id.webView);
        // An HTML page is loaded as data with a base URL, while a page with a URL is loaded by
        // address, as the Travel page is.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("TechConf brings builders together"));
        start.back();
        Activity travel = start.tap("Travel", 30000);
        assertEquals(base() + "/files/travel.html", shadowOf((WebView) travel.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void socialMediaRowOpensItsUrl() throws Exception {
        Activity social = start.tap("Social media", 30000);
        assertShows(social, "#techconf30", "TechConf on LinkedIn");
        ListView rows = list(social.getWindow().getDecorView());
        // Row 0 is clicked with its view, position 0 and id 0, as the list's click listener
        // receives them.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent host = started(5000);
        assertEquals(SocialMediaDetailActivity.class.getName(), host.getComponent().getClassName());
        // The started intent only names SocialMediaDetailActivity, so the test builds that
        // activity from it; on setup it starts a view intent for the row's URL and finishes
        // itself.
        Activity detail = Robolectric.buildActivity(SocialMediaDetailActivity.class, host).setup().get();
        assertEquals("https://twitter.com/hashtag/techconf30", started(5000).getDataString());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void genericItemsOfEachTypeAndTheSingleItem() throws Exception {
        Activity items = start.tap("Practical info", 30000);
        // Each item type opens its own screen: text for Wifi, a documents list for Handouts, a
        // link for Travel, a map for Hotel and a video for Highlights.
        assertShows(items, "Wifi", "Handouts", "Highlights", "Travel", "Hotel");
        assertShows(start.tap("Wifi", 30000), "Network techconf, password cloud2030.");
        start.back();
        assertShows(start.tap("Handouts", 30000), "Programme");
        start.back();
        Activity link = start.tap("Travel", 30000);
        assertEquals(GenericItemDetailActivity.class, link.getClass());
        link.findViewById(R.id.open).performClick();
        assertEquals(base() + "/files/travel.html", started(5000).getDataString());
        start.back();
        Activity map = start.tap("Hotel", 30000);
        assertShows(map, "Calle Mayor 10, Madrid", "Partner hotel.", "Show location");
        start.back();
        // A video item with one video plays it at once
        assertEquals(VideoDetailActivity.class, start.tap("Highlights", 30000).getClass());
        // Two backs leave the player and then the items list, so the home is in front again for
        // its own Wifi section.
        start.back();
        start.back();
        Activity single = start.tap("Wifi", 30000);
        assertEquals(GenericItemSingleActivity.class, single.getClass());
        assertShows(single, "Network techconf, password cloud2030.");
    }

    @Test
    public void sectionInCategoriesOpensItsScreenForTheCategory() throws Exception {
        Activity categories = start.tap("Exhibitors", 30000);
        assertEquals(GroupInCategoriesActivity.class, categories.getClass());
        assertShows(categories, "All categories", "Seed stage");
        Activity exhibitors = start.tap("Seed stage", 30000);
        // A category opens the generic list screen, with the section type passed as an extra and
        // only the category's exhibitors shown; All categories shows both exhibitors.
        assertEquals(ValrerenListActivity.class, exhibitors.getClass());
        assertEquals("exhibitor", exhibitors.getIntent().getStringExtra("section_type"));
        assertShows(exhibitors, "Startup Alley");
        assertFalse(AppStart.texts(exhibitors).contains("BigCorp"));
        start.back();
        assertShows(start.tap("All categories", 30000), "Startup Alley", "BigCorp");
    }

    @Test
    public void notesWrittenOnASpeakerAndAnExhibitorAreTheirWritersOnly() throws Exception {
        // Notes need a logged-in user, so Ana logs in through the Messages section first, and back
        // returns to the home.
        start.login("Messages", "ana@example.com", "ana123");
        start.back();
        start.tap("Speakers", 30000);
        Activity speaker = start.tap("Marta Ruiz", 30000);
        // With no note yet written, the detail hides its preview.
        assertEquals(View.GONE, speaker.findViewById(R.id.note_preview).getVisibility());
        // Written from the detail's menu, then edited from its preview
        NoteActivity notes = openNote(speaker, R.id.note_new);
        write(notes, "Ask about scaling");
        // comeBack returns to the speaker detail, whose preview now shows the saved text.
        assertShows(start.comeBack(20000), "Ask about scaling");
        write(openNote(speaker, R.id.note_preview), "Ask about scaling and costs");
        assertShows(start.comeBack(20000), "Ask about scaling and costs");
        // The note stored under at1 and sp1 records the speaker entity type and a creation time.
        Note note = NoteRepository.findFirstNote(speaker, "at1", "sp1");
        assertEquals("speaker", note.entity_type);
        assertNotNull(note.created_at);
        start.back();
        start.back();
        start.tap("Exhibitors", 30000);
        start.tap("All categories", 30000);
        Activity exhibitor = start.tap("Startup Alley", 30000);
        write(openNote(exhibitor, R.id.note_new), "Demo at 3pm");
        assertShows(start.comeBack(20000), "Demo at 3pm");
        // Deleted from the note's menu, once confirmed
        notes = openNote(exhibitor, R.id.note_preview);
        // Deletion asks first, and the note goes only after the dialog's positive button is
        // clicked; idling the looper then runs the delete before the checks.
        shadowOf(notes).clickMenuItem(R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notes.isFinishing());
        start.comeBack(20000);
        assertEquals(View.GONE, exhibitor.findViewById(R.id.note_preview).getVisibility());
        // The exhibitor's preview is hidden again, and the repository no longer holds a note under
        // at1 and ex1.
        assertNull(NoteRepository.findFirstNote(exhibitor, "at1", "ex1"));

        // Ana logs out (the app closes); bruno, on the same device, sees none of her notes
        start.back();
        start.back();
        start.back();
        start.tap("Attendees", 30000);
        // The logout button is on Ana's own attendee profile, reached through the Attendees
        // section; logging out closes the app.
        start.tap("Ana García", 30000).findViewById(R.id.go_profile).performClick();
        start.follow(20000).findViewById(R.id.logout_button).performClick();
        start.follow(20000);
        // A new launch has to open the app, pick event TechConf 2030 and run its download again
        // before Bruno can log in.
        start = AppStart.launch(60000);
        start.openApp("TechConf");
        start.tap("TechConf 2030", 30000);
        ((ViewGroup) start.front().findViewById(R.id.actions)).getChildAt(0).performClick();
        start.follow(90000);
        start.login("Messages", "bruno@example.com", "bruno123");
        start.back();
        start.tap("Speakers", 30000);
        speaker = start.tap("Marta Ruiz", 30000);
        assertEquals(View.GONE, speaker.findViewById(R.id.note_preview).getVisibility());
        // The note under at1 and sp1 is still stored, yet Bruno's speaker detail shows no preview
        // of it.
        assertNotNull(NoteRepository.findFirstNote(speaker, "at1", "sp1"));
    }

    /**
     * The note screen that the detail's entry (its menu's new note, or its preview) opens, driven
     * by the test (Robolectric's layout passes of this screen do not settle); the detail stops.
     */
    private NoteActivity openNote(Activity detail, int entry) throws Exception {
        // The menu path first checks the item's title against notes_new before clicking it, and
        // the preview path clicks the preview view.
        if (entry == R.id.note_new) {
            assertEquals(detail.getString(R.string.notes_new), shadowOf(detail).getOptionsMenu().findItem(entry).getTitle().toString());
            shadowOf(detail).clickMenuItem(entry);
        } else {
            detail.findViewById(entry).performClick();
        }
        // The screen is built from the very intent the detail asked for, so it gets the same
        // extras.
        Intent open = started(5000);
        start.home();
        // Only create, start and resume are run, without making the window visible.
        return Robolectric.buildActivity(NoteActivity.class, open).create().start().resume().get();
    }

    private static void write(NoteActivity notes, String text) {
        // editButton is clicked first to switch the screen into editing; then the text is set and
        // saved from the menu, and the preview must show exactly what was saved.
        notes.findViewById(R.id.editButton).performClick();
        ((EditText) notes.findViewById(R.id.note_edit)).setText(text);
        shadowOf(notes).clickMenuItem(R.id.save);
        assertEquals(text, ((TextView) notes.findViewById(R.id.note_preview)).getText().toString());
    }

    @Test
    public void fullScreenImageOfAnItem() throws Exception {
        Activity single = start.tap("Wifi", 30000);
        // The item's photo opens a full-screen image titled with the item's name, and its url
        // extra points into the backend's base.
        single.findViewById(R.id.photo).performClick();
        Activity image = start.follow(30000);
        assertEquals(ShowImageActivity.class, image.getClass());
        assertEquals("Wifi", image.getTitle().toString());
        // The item's full-size photo from the stand-in, zoomable (Picasso's load is not awaited here)
        assertTrue(image.getIntent().getStringExtra("url"), image.getIntent().getStringExtra("url").startsWith(base() + "/"));
    }
}
