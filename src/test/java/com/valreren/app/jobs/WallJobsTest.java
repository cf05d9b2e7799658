/*
 * Runs the survey, quiz, photo gallery and comment wall flows from the event's home under
 * Robolectric; each test builds its own AppStart and uses the per-test BackendRule. Most
 * navigation goes through AppStart taps and follows. The screens the app starts for a result
 * (picker, crop, caption) are taken from the shadow application's queue of started activities
 * through started(), driven by hand, and have their results handed back through answer(). Other
 * users' actions are made by posting to the backend with their tokens, either through the rule or
 * with a raw multipart HTTP upload. The static helpers search the view tree for shown views, and
 * viewed() reads opened files from the cache directory.
 */
package com.valreren.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valreren.app.AppStart;
import com.valreren.app.BackendRule;
import com.valreren.app.R;
import com.valreren.app.activity.GalleryActivity2;
import com.valreren.app.activity.QuizActivity;
import com.valreren.app.activity.SurveyDoActivity;
import com.valreren.app.activity.SurveyListActivity;
import com.valreren.app.activity.commentwall.GalleryCommentsActivity;
import com.valreren.app.activity.commentwall.ImageCommentActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Comment;
import com.valreren.app.next.documents.DownloadDocumentFileService;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * The jobs of surveys, quiz, gallery and comment wall from the event's home against the backend
 * stand-in: answer a survey (a required question left empty is refused) and see it sent; open the
 * quiz; browse the photos by category and open one full screen; read the wall's channels and page
 * through a channel; post a photo (picked, cropped, captioned) and a file, and see them with a
 * comment someone else wrote meanwhile; open a comment's file, downloaded first when another
 * attendee posted it; a channel's unread count after reading it.
 */
@RunWith(RobolectricTestRunner.class)
public class WallJobsTest {

    /**
     * Per-test server side; its base URL and tokens are also used directly by the tests.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void surveyIsAnsweredSentAndSeenAsSent() throws Exception {
        AppStart start = AppStart.eventHome();
        // Surveys need a login, which is expected to end on the survey list.
        assertEquals(SurveyListActivity.class, start.login("Surveys", "ana@example.com", "ana123").getClass());
        start.tap("Keynote feedback", 30000);
        Activity survey = start.tap("Start", 30000);
        assertEquals(SurveyDoActivity.class, survey.getClass());
        // Sent with the required rating empty: refused, and the dialog leads back to it
        start.tap("Next", 5000);
        start.tap("Next", 5000);
        start.tap("Send", 5000);
        // The refusal names the first required question left empty.
        assertTrue(AppStart.texts(survey).contains("Question 1 needs an answer."));
        start.tap("Go to the question", 5000);
        // The jump returns to question 1, whose header marks it as required with (*).
        assertTrue(AppStart.texts(survey).contains("(*) Question 1 of 3"));
        // A rating of 4, two topics, a text
        find(survey.getWindow().getDecorView(), Spinner.class).setSelection(4);
        start.tap("Next", 5000);
        // Topics are toggled by clicking their shown views, so both must be visible on the second
        // page.
        shown(survey, "Cloud").performClick();
        shown(survey, "Design").performClick();
        start.tap("Next", 5000);
        // The first shown EditText in the window is the free-text answer on the third page.
        find(survey.getWindow().getDecorView(), EditText.class).setText("Great talk");
        // Sending waits up to 30 s for the server's answer.
        start.tap("Send", 30000);
        // Back home; the survey now offers its review, which shows the answers sent
        start.tap("Surveys", 30000);
        // Once the answers are sent, the survey offers Review where it offered Start before.
        start.tap("Keynote feedback", 30000);
        Activity review = start.tap("Review", 30000);
        // The review must show the rating and one of the chosen topics, and it must not offer
        // Send.
        assertTrue(AppStart.texts(review).toString(), AppStart.texts(review).containsAll(Arrays.asList("4", "Cloud")));
        assertFalse(AppStart.texts(review).contains("Send"));
    }

    @Test
    public void quizOpensItsPage() throws Exception {
        AppStart start = AppStart.eventHome();
        // The quiz screen must load the page from the backend's own base URL; the shadow WebView
        // reports the last URL handed to it.
        Activity quiz = start.tap("Quiz", 30000);
        assertEquals(QuizActivity.class, quiz.getClass());
        assertEquals(backend.base() + "/files/quiz.html",
                shadowOf((WebView) quiz.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void galleryShowsPhotosByCategoryAndOneFullScreen() throws Exception {
        AppStart start = AppStart.eventHome();
        Activity gallery = start.tap("Photos", 30000);
        assertEquals(GalleryActivity2.class, gallery.getClass());
        // Categories of the newest photos first, the uncategorised last
        assertEquals(Arrays.asList("Day 2", "Day 1", "Uncategorized"), AppStart.texts(gallery).subList(0, 3));
        // The container alternates header and grid children, so child 1 is the grid of the first
        // category and child 3 the grid of the second.
        ViewGroup categories = (ViewGroup) gallery.findViewById(R.id.categories);
        // Day 2's one photo first, then Day 1's second: the pager keeps no listener of Day 2
        GridView day2 = (GridView) categories.getChildAt(1);
        // A view built fresh by the adapter is passed to performItemClick, which opens the
        // full-screen pager at that photo; the back press closes it again.
        day2.performItemClick(day2.getAdapter().getView(0, null, day2), 0, 0);
        start.follow(3000);
        gallery.onBackPressed();
        GridView day1 = (GridView) categories.getChildAt(3);
        // The second category holds two photos.
        assertEquals(2, day1.getAdapter().getCount());
        // Position 1 is the category's second photo; the pager must open at item 1 and show its
        // caption.
        day1.performItemClick(day1.getAdapter().getView(1, null, day1), 1, 1);
        start.follow(3000);
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.imagesPager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(AppStart.texts(gallery).contains("Keynote"));
        // Back closes the pager and leaves the gallery screen in front.
        gallery.onBackPressed();
        assertEquals(View.GONE, pager.getVisibility());
    }

    @Test
    public void commentWallShowsChannelsAndPagesThroughComments() throws Exception {
        AppStart start = AppStart.eventHome();
        Activity wall = start.tap("Comment wall", 30000);
        assertEquals(GalleryCommentsActivity.class, wall.getClass());
        // The three channels of the wall are listed before any is opened.
        assertTrue(AppStart.texts(wall).containsAll(Arrays.asList("General", "Questions", "Chat")));
        // The first page holds the newest messages: 26 down to 2 are shown and message 1 is not.
        Activity chat = start.tap("Chat", 30000);
        List<String> texts = AppStart.texts(chat);
        assertTrue(texts.toString(), texts.contains("Chat message 26") && texts.contains("Chat message 2"));
        assertFalse(texts.contains("Chat message 1"));
        // Bruno writes meanwhile, so the next page starts with a comment already listed
        backend.post("/api/comment/11/create", backend.token("bruno@example.com", "bruno123"), "thread_id=th3&body=Late+message");
        // The end of the list brings the next page
        ListView list = (ListView) chat.findViewById(R.id.list);
        // Selecting the last row scrolls to the end of the list, which brings the next page.
        list.setSelection(list.getCount() - 1);
        start.follow(20000);
        // After the next page the list must hold 26 rows and include the oldest message, even
        // though the new post shifted the page.
        assertEquals(26, list.getAdapter().getCount());
        assertTrue(AppStart.texts(chat).contains("Chat message 1"));
    }

    @Test
    public void commentsWithPhotoAndFileArePostedAndSeen() throws Exception {
        AppStart start = AppStart.eventHome();
        // Logs in from Messages and leaves it, so the wall is then read as the logged-in user.
        start.login("Messages", "ana@example.com", "ana123").onBackPressed();
        start.follow(20000);
        start.tap("Comment wall", 30000);
        Activity wall = start.tap("General", 30000);
        // A comment already on the server must show before the other user's post is made.
        assertTrue(AppStart.texts(wall).contains("Great venue!"));
        // Meanwhile Bruno writes on the wall
        backend.post("/api/comment/11/create", backend.token("bruno@example.com", "bruno123"), "thread_id=th1&body=See+you+at+the+bar");

        // A photo from the gallery, cropped, with a text
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the photo flow does not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The photo button shows a source chooser once the main looper runs; its item 0 leads to
        // the gallery pick, as the ACTION_PICK check confirms.
        wall.findViewById(R.id.photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent pick = started();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // An 80 by 60 blue PNG written to the cache directory gives the pick result a real image
        // for the crop step.
        File photo = new File(app.getCacheDir(), "stand.png");
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Handing back the picked image starts the crop screen.
        shadowOf(wall).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent cropping = started();
        // The crop activity is built and set up with the app's intent; answer checks that it
        // finished and passes its result back, which starts the caption screen.
        answer(wall, cropping, Robolectric.buildActivity(UCropActivity.class, cropping).setup().get());
        Intent captioning = started();
        // The caption screen is built from the intent the app started; the text is typed and OK
        // pressed, then its result goes back to the wall.
        Activity caption = Robolectric.buildActivity(ImageCommentActivity.class, captioning).setup().get();
        ((EditText) caption.findViewById(R.id.commentTextView)).setText("Our stand");
        shown(caption, caption.getString(R.string.ok)).performClick();
        answer(wall, captioning, caption);
        // Gives the upload and the wall's refresh time to finish; the other user's comment must
        // show beside the new one.
        start.follow(30000);
        List<String> texts = AppStart.texts(wall);
        assertTrue(texts.toString(), texts.contains("Our stand") && texts.contains("See you at the bar"));
        // Position 0, the newest comment, must carry the image and have the caption as its body.
        assertTrue(comment(wall, 0).hasImage());
        assertEquals("Our stand", comment(wall, 0).body);

        // A file
        wall.findViewById(R.id.attach_file).performClick();
        // The attach button asks for any content through ACTION_GET_CONTENT.
        Intent choose = started();
        assertEquals(Intent.ACTION_GET_CONTENT, choose.getAction());
        // The file holds the UTF-8 text Stand B12, which is 9 bytes.
        File notes = new File(app.getCacheDir(), "notes.txt");
        try (OutputStream out = new FileOutputStream(notes)) {
            out.write("Stand B12".getBytes(StandardCharsets.UTF_8));
        }
        shadowOf(wall).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        // Gives the upload time to finish and the wall time to list the new comment.
        start.follow(30000);
        assertTrue(AppStart.texts(wall).contains("notes.txt"));
        // The size reported for the posted file must equal the 9 bytes written above.
        assertEquals(9.0, comment(wall, 0).getFile().getSize_bytes(), 0);
    }

    @Test
    public void commentFilesOpenForThePosterAndForOthersAndUnreadCountsRefresh() throws Exception {
        // Ana posts a file on the wall from her phone
        AppStart start = AppStart.eventHome();
        // Every part in the raw body below opens with --part, and the body closes with --part--.
        String boundary = "part";
        // Posted outside the app with the first user's token, so the file belongs to someone other
        // than the user who logs in next.
        HttpURLConnection upload = (HttpURLConnection) new URL(backend.base() + "/api/comment/11/create").openConnection();
        upload.setDoOutput(true);
        upload.setRequestProperty("Authorization", "Bearer " + backend.token("ana@example.com", "ana123"));
        upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        upload.getOutputStream().write(("--part\r\nContent-Disposition: form-data; name=\"thread_id\"\r\n\r\nth1\r\n--part\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"plan.txt\"\r\nContent-Type: text/plain\r\n\r\n"
                + "Hall B, stand 4\r\n--part--\r\n").getBytes(StandardCharsets.UTF_8));
        // 200 means the server stored the file comment before the app reads the wall.
        assertEquals(200, upload.getResponseCode());
        // Logs in as the second user from Messages and leaves that screen.
        start.login("Messages", "bruno@example.com", "bruno123").onBackPressed();
        start.follow(20000);
        Activity channels = start.tap("Comment wall", 30000);
        List<String> texts = AppStart.texts(channels);
        // In the channel list, the text right after a channel's name is its unread count, which
        // must be 2 here.
        assertEquals(texts.toString(), "2", texts.get(texts.indexOf("General") + 1));
        Activity wall = start.tap("General", 30000);

        // Bruno taps ana's file: fetched with his token, then opened
        Application app = RuntimeEnvironment.getApplication();
        // The file belongs to another user, so the tap schedules the download job with id 1001
        // instead of opening the file at once.
        tapFile(wall, "plan.txt");
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(1001));
        // The scheduled job is not run in this environment, so the service is built and its work
        // run by hand.
        final DownloadDocumentFileService service = Robolectric.setupService(DownloadDocumentFileService.class);
        // The work intent carries the app's database name and the current access token under the
        // service's argument keys.
        final Intent work = new Intent()
                .putExtra("com.valreren.app.next.documents.DownloadDocumentFileService.ARG_APP_NAME", ValrerenContext.getInstance().databaseName())
                .putExtra("com.valreren.app.next.documents.DownloadDocumentFileService.ARG_ACCESS_TOKEN",
                        ValrerenContext.getInstance().getApiManager().getToken().getAccessToken());
        // The job's work, as JobScheduler hands it to the service
        final Method handle = DownloadDocumentFileService.class.getDeclaredMethod("onHandleWork", Intent.class);
        // onHandleWork is not public, so reflection with setAccessible is used to call it.
        handle.setAccessible(true);
        // Runs on its own thread, as a job's work would, so the main looper stays free for
        // whatever the service posts to it.
        Thread worker = new Thread(() -> {
            try {
                handle.invoke(service, work);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        worker.start();
        // While the worker runs, the main looper is idled every 20 ms so work posted to it, such
        // as starting the viewer, can proceed; the loop stops when the worker ends or after 30 s.
        for (long end = System.currentTimeMillis() + 30000; worker.isAlive() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The viewer must receive the bytes sent in the raw upload.
        assertEquals("Hall B, stand 4", viewed());

        // His own file opens at once, from the copy he posted
        wall.findViewById(R.id.attach_file).performClick();
        Intent choose = started();
        File notes = new File(app.getCacheDir(), "notes.txt");
        try (OutputStream out = new FileOutputStream(notes)) {
            out.write("Stand B12".getBytes(StandardCharsets.UTF_8));
        }
        // The file is posted through the same chooser result path as in the earlier test.
        shadowOf(wall).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        start.follow(30000);
        // The poster's own file needs no job run here; the tap must open it straight away.
        tapFile(wall, "notes.txt");
        assertEquals("Stand B12", viewed());

        // The channel read, its count is gone
        wall.onBackPressed();
        // Once the channel has been read, the text after General is the next channel's name, so
        // General no longer shows a count.
        texts = AppStart.texts(start.follow(20000));
        assertEquals(texts.toString(), "Questions", texts.get(texts.indexOf("General") + 1));
    }

    /**
     * Taps the file of the wall's comment that carries it.
     */
    private static void tapFile(Activity wall, String name) {
        // Scans the adapter's comments in order and clicks the file view of the first one whose
        // file name matches; the row view is built by getView outside the list, so the row's own
        // click listener is what runs.
        ListView list = (ListView) wall.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Comment comment = (Comment) list.getAdapter().getItem(i);
            if (comment.hasFile() && name.equals(comment.getFile().getFilename())) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.file).performClick();
                return;
            }
        }
        throw new AssertionError("no file " + name);
    }

    /**
     * The text of the file the viewer was asked to open.
     */
    private static String viewed() throws Exception {
        // Takes the next started activity, which must be a view request.
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The provider's document_files are those of the cache
        assertEquals("document_files", view.getData().getPathSegments().get(0));
        // The URI path begins with document_files and is resolved under the cache directory, so
        // the file is read straight from disk as UTF-8.
        return new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getCacheDir(), view.getData().getPath()).toPath()),
                StandardCharsets.UTF_8);
    }

    private static Comment comment(Activity wall, int position) {
        // Returns the adapter's Comment model rather than its row view; position 0 is the top of
        // the list.
        return (Comment) ((ListView) wall.findViewById(R.id.list)).getAdapter().getItem(position);
    }

    /**
     * The activity the app started last, once the main thread has run.
     */
    private static Intent started() {
        // Runs pending main-thread work first, so starts that were posted to the looper are
        // already queued.
        shadowOf(Looper.getMainLooper()).idle();
        // Each call takes one intent off the shadow application's queue of started activities, and
        // gets null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Hands the finished screen's result back to the one that started it for a result.
     */
    private static void answer(Activity caller, Intent request, Activity finished) {
        // The finished screen must have called finish; its result code and intent are then
        // delivered to the caller as the result for the original request.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /**
     * The view on screen showing the text.
     */
    private static TextView shown(Activity activity, String text) {
        TextView view = find(activity.getWindow().getDecorView(), TextView.class, text);
        // Fails with the missing text rather than handing back null.
        assertTrue("nothing shows " + text, view != null);
        return view;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // With no text given, any shown view of the type matches.
        return find(view, type, null);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type, String text) {
        // Depth-first: the view itself is checked before its children. A match must be of the type
        // and shown, and, when a text is given, show exactly that text; the cast to TextView
        // happens only in that case.
        if (type.isInstance(view) && view.isShown() && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return (T) view;
        }
        // Children are searched in index order, and the first match found below any child is
        // returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing in this subtree matches; shown turns that into a failure.
        return null;
    }
}
