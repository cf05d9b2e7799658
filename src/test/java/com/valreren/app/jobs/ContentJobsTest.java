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
import com.valreren.app.activity.SponsorDetailActivity;
import com.valreren.app.activity.VideoDetailActivity;
import com.valreren.app.activity.VideoListActivity;
import com.valreren.app.activity.base.ValrerenListActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Note;
import com.valreren.app.repository.NoteRepository;
import com.valreren.stubs.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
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

    private BackendStandIn backend;

    private AppStart start;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.start(0);
        AppStart.pointAt(backend);
        start = AppStart.eventHome();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private String base() {
        return "http://127.0.0.1:" + backend.port();
    }

    /**
     * The next activity the app starts (explicit or not), letting it run meanwhile.
     */
    private static Intent started(long timeoutMs) throws InterruptedException {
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

    private void assertShows(Activity activity, String... texts) {
        List<String> shown = AppStart.texts(activity);
        for (String text : texts) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
    }

    private Activity back() throws Exception {
        start.front().onBackPressed();
        return start.follow(20000);
    }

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
        Intent view = started(30000);
        assertNotNull(view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.example.conferences.provider", view.getData().getAuthority());
        assertTrue(ValrerenContext.getInstance().getDocumentManager().documentExists(
                base() + "/api/files/docs/programme.pdf", ".pdf"));
        // Opened again, the button opens the stored copy
        back();
        assertShows(start.tap("Programme", 30000), "Open");
    }

    @Test
    public void videosListWithThumbnailAndPlayOne() throws Exception {
        Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        String url = base() + "/files/teaser.mp4";
        // The frame the device's decoder would give (getFrameAtTime() asks the shadow for time 1)
        ShadowMediaMetadataRetriever.addFrame(url, new HashMap<String, String>(), 1, frame);
        Activity videos = start.tap("Videos", 30000);
        assertEquals(VideoListActivity.class, videos.getClass());
        assertShows(videos, "TechConf teaser");
        ImageView thumb = (ImageView) list(videos.getWindow().getDecorView()).getChildAt(0).findViewById(R.id.image);
        assertTrue(frame.sameAs(((BitmapDrawable) thumb.getDrawable()).getBitmap()));
        Activity player = start.tap("TechConf teaser", 30000);
        assertEquals(VideoDetailActivity.class, player.getClass());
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
        assertEquals("geo:40.4168,-3.7038?q=40.4168,-3.7038(Main%20hall)", geo.getDataString());
    }

    @Test
    public void pagesShowTheirHtmlOrUrl() throws Exception {
        start.tap("Information", 30000);
        Activity about = start.tap("About TechConf", 30000);
        assertEquals(PageDetailActivity.class, about.getClass());
        WebView web = (WebView) about.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("TechConf brings builders together"));
        back();
        Activity travel = start.tap("Travel", 30000);
        assertEquals(base() + "/files/travel.html", shadowOf((WebView) travel.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void socialMediaRowOpensItsUrl() throws Exception {
        Activity social = start.tap("Social media", 30000);
        assertShows(social, "#techconf30", "TechConf on LinkedIn");
        ListView rows = list(social.getWindow().getDecorView());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent host = started(5000);
        assertEquals(SocialMediaDetailActivity.class.getName(), host.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(SocialMediaDetailActivity.class, host).setup().get();
        assertEquals("https://twitter.com/hashtag/techconf30", started(5000).getDataString());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void genericItemsOfEachTypeAndTheSingleItem() throws Exception {
        Activity items = start.tap("Practical info", 30000);
        assertShows(items, "Wifi", "Handouts", "Highlights", "Travel", "Hotel");
        assertShows(start.tap("Wifi", 30000), "Network techconf, password cloud2030.");
        back();
        assertShows(start.tap("Handouts", 30000), "Programme");
        back();
        Activity link = start.tap("Travel", 30000);
        assertEquals(GenericItemDetailActivity.class, link.getClass());
        link.findViewById(R.id.open).performClick();
        assertEquals(base() + "/files/travel.html", started(5000).getDataString());
        back();
        Activity map = start.tap("Hotel", 30000);
        assertShows(map, "Calle Mayor 10, Madrid", "Partner hotel.", "Show location");
        back();
        // A video item with one video plays it at once
        assertEquals(VideoDetailActivity.class, start.tap("Highlights", 30000).getClass());
        back();
        back();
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
        assertEquals(ValrerenListActivity.class, exhibitors.getClass());
        assertEquals("exhibitor", exhibitors.getIntent().getStringExtra("section_type"));
        assertShows(exhibitors, "Startup Alley");
        assertFalse(AppStart.texts(exhibitors).contains("BigCorp"));
        back();
        assertShows(start.tap("All categories", 30000), "Startup Alley", "BigCorp");
    }

    @Test
    public void noteOnASponsorWrittenEditedAndDeleted() throws Exception {
        start.tap("Messages", 30000);
        start.login("ana@example.com", "ana123");
        back();
        back();
        ValrerenContext context = ValrerenContext.getInstance();
        Note note = new Note();
        note.id = "note1";
        note.entity_type = "sponsor";
        note.entity_id = "sn1";
        note.user_id = context.getUserManager().getUser().getAttendee().id;
        note.content = "Ask about credits";
        NoteRepository.createOrUpdate(RuntimeEnvironment.getApplication(), note);
        start.tap("Sponsors", 30000);
        Activity sponsor = start.tap("Acme Cloud", 30000);
        assertEquals(SponsorDetailActivity.class, sponsor.getClass());
        assertShows(sponsor, "Ask about credits");
        sponsor.findViewById(R.id.note_preview).performClick();
        Intent open = started(5000);
        // Not drawn: Robolectric's layout passes of this screen do not settle
        NoteActivity notes = Robolectric.buildActivity(NoteActivity.class, open).create().start().resume().get();
        assertEquals("Ask about credits", ((TextView) notes.findViewById(R.id.note_preview)).getText().toString());
        // Write: edit mode, new text, save
        notes.findViewById(R.id.editButton).performClick();
        ((EditText) notes.findViewById(R.id.note_edit)).setText("Ask about credits and hosting");
        shadowOf(notes).clickMenuItem(R.id.save);
        assertEquals("Ask about credits and hosting", NoteRepository.findNoteById(notes, "note1").content);
        assertFalse(notes.isFinishing());
        // An empty note is deleted
        notes.findViewById(R.id.editButton).performClick();
        ((EditText) notes.findViewById(R.id.note_edit)).setText("  ");
        shadowOf(notes).clickMenuItem(R.id.save);
        assertNull(NoteRepository.findNoteById(notes, "note1"));
        assertTrue(notes.isFinishing());
        // Delete from the menu, once confirmed
        NoteRepository.createOrUpdate(RuntimeEnvironment.getApplication(), note);
        notes = Robolectric.buildActivity(NoteActivity.class, open).create().start().resume().get();
        shadowOf(notes).clickMenuItem(R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(NoteRepository.findNoteById(notes, "note1"));
        assertTrue(notes.isFinishing());
    }

    @Test
    public void fullScreenImageOfAnItem() throws Exception {
        Activity single = start.tap("Wifi", 30000);
        single.findViewById(R.id.photo).performClick();
        Activity image = start.follow(30000);
        assertEquals(ShowImageActivity.class, image.getClass());
        assertEquals("Wifi", image.getTitle().toString());
        // The item's full-size photo from the stand-in, zoomable (Picasso's load is not awaited here)
        assertTrue(image.getIntent().getStringExtra("url"), image.getIntent().getStringExtra("url").startsWith(base() + "/"));
    }
}
