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
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valreren.app.AppStart;
import com.valreren.app.BackendRule;
import com.valreren.app.R;
import com.valreren.app.activity.MyAccountActivity;
import com.valreren.app.activity.SplashActivity;
import com.valreren.app.activity.UserCustomPropertyActivity;
import com.valreren.app.activity.otherservices.OtherServiceActivity;
import com.valreren.app.activity.photo.ValrerenSelectPhotoActivity;
import com.valreren.app.api.ApiConst;
import com.valreren.app.api.ValrerenAccesssTask;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.User;
import com.valreren.app.next.sso.SsoLoginActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * The account's jobs from the app's start against the backend stand-in: log in, register with a
 * photo, edit the profile and log out, SSO, the outside logins (LinkedIn, connector) and the access
 * checkpoint, the user's custom properties. The app password is covered by ContainerJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Rule
    public final BackendRule backend = new BackendRule();
    /**
     * The running app of the current test; null until a helper or the test assigns it.
     */
    private AppStart start;
    private String base;

    @Before
    public void startBackend() throws Exception {
        base = backend.base();
        // The outside services' settings at their stand-ins
        Application app = RuntimeEnvironment.getApplication();
        // Mutable metadata bundle of the installed package; values put here are what the app reads
        // as its meta-data entries.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString(ApiConst.LINKEDIN_URL, base + "/linkedin");
        meta.putString(ApiConst.LINKEDIN_API_URL, base + "/linkedin");
        meta.putString(ApiConst.LINKEDIN_URL_REDIRECT, base + "/linkedin/callback");
        meta.putString(ApiConst.CONNECTOR_URL, base + "/connector");
        meta.putString(ApiConst.ACCESS_SERVICE_URL, base + "/access");
    }

    /**
     * Read through the shared context on each call, so it reflects the current login state rather
     * than a snapshot.
     */
    private static User user() {
        return ValrerenContext.getInstance().getUserManager().getUser();
    }

    /**
     * The texts of the screen in front and its dialogs; the dialogs are closed after.
     */
    private String shown() {
        // The texts are read before the dialogs are dismissed, so dialog messages are in the
        // result and the next action starts with no dialog open.
        String texts = AppStart.texts(start.front()).toString();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        return texts;
    }

    /**
     * The account screen of techconf's event, opened by its private section My badge.
     */
    private Activity techConfAccount() throws Exception {
        start = AppStart.eventHome();
        // Fails the test unless the private section opened the account screen itself.
        Activity account = start.tap("My badge", 30000);
        assertEquals(MyAccountActivity.class, account.getClass());
        return account;
    }

    /**
     * The account screen of greenforum: its code, download, password, then its private section.
     */
    private Activity greenForumAccount() throws Exception {
        // Each click is followed by follow for the screen it leads to, with a longer limit after
        // the download than after the other steps.
        start = AppStart.launch(60000);
        start.front().findViewById(R.id.app_code_button).performClick();
        AppStart.enterCode("GREEN24");
        start.follow(30000).findViewById(R.id.download).performClick();
        ((EditText) start.follow(90000).findViewById(R.id.password)).setText("forum2030");
        start.front().findViewById(R.id.send_button).performClick();
        start.follow(60000);
        Activity account = start.tap("My pass", 30000);
        assertEquals(MyAccountActivity.class, account.getClass());
        return account;
    }

    /**
     * Lets the app run until the screen has finished, then brings back the screen that started
     * it with the screen's result.
     */
    private Activity finishedWithResult(Activity screen) throws Exception {
        // Drains the main looper and sleeps 50 ms per pass, stopping once the screen is finishing
        // or 30 seconds have passed.
        for (long end = System.currentTimeMillis() + 30000; !screen.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The assertion message is the screen's texts, so a timeout shows what the screen was
        // showing.
        assertTrue(AppStart.texts(screen).toString(), screen.isFinishing());
        Activity caller = start.follow(30000);
        // Hands the result code and data the finished screen set back to its caller by hand,
        // matched by the screen's starting intent, as the platform would on return.
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // follow runs again so the caller's reaction to the result has happened before the screen
        // is returned.
        return start.follow(30000);
    }

    @Test
    public void loginRefusesEmptyFieldShowsErrorOnWrongPasswordThenLogsIn() throws Exception {
        techConfAccount();
        // An empty password gives the required-field message.
        start.login("ana@example.com", "");
        assertTrue(shown().contains(start.front().getString(R.string.required)));
        // Refused by the token endpoint: RetrieveAccessTokenException, the app's error
        start.login("ana@example.com", "wrong");
        assertTrue(shown().contains(start.front().getString(R.string.account_login_error)));
        // A refused attempt must leave the user logged out.
        assertFalse(user().getLogged());
        Activity account = start.login("ana@example.com", "ana123");
        assertTrue(user().getLogged());
        assertEquals("at1", user().getAttendee().id);
        assertTrue(AppStart.texts(account).toString(), AppStart.texts(account).contains("Ana García"));
    }

    @Test
    public void registerWithPhotoThenResendActivation() throws Exception {
        Activity account = greenForumAccount();
        Application app = RuntimeEnvironment.getApplication();
        // Storage and camera are granted up front so the photo flow is not stopped by permission
        // checks.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The photo screen: its chooser's gallery, then the crop
        account.findViewById(R.id.profile_photo).performClick();
        // The photo screen is taken from the app's recorded started activities and built with
        // Robolectric, since nothing launches it here.
        Intent selectIntent = shadowOf(app).getNextStartedActivity();
        Activity select = Robolectric.buildActivity(ValrerenSelectPhotoActivity.class, selectIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real image is copied into the cache so the pick result carries a file Uri the crop
        // step can read; Files.copy throws if picked.png already exists.
        File picture = new File(app.getCacheDir(), "picked.png");
        Files.copy(Paths.get("stubs/backend/files/plum.png"), picture.toPath());
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(select).getNextStartedActivityForResult().intent;
        // The crop activity is set up from the crop intent and its result goes back to the photo
        // screen, whose own result then goes back to the account screen.
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        shadowOf(select).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        shadowOf(account).receiveResult(selectIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // Clears the recorded starts so later lookups do not see the photo flow's intents.
        shadowOf(app).clearNextStartedActivities();
        // A drawable on the photo view shows the cropped image reached the account screen.
        assertNotNull(((ImageView) account.findViewById(R.id.profile_photo)).getDrawable());

        ((EditText) account.findViewById(R.id.profile_name)).setText("Nora Vidal");
        ((EditText) account.findViewById(R.id.profile_email)).setText("nora@example.com");
        ((EditText) account.findViewById(R.id.profile_password)).setText("nora123");
        ((EditText) account.findViewById(R.id.profile_repeat_password)).setText("nora123");
        account.findViewById(R.id.profile_save).performClick();
        start.follow(30000);
        assertTrue(AppStart.texts(account).toString(), AppStart.texts(account).contains(account.getString(R.string.account_needs_confirm)));
        JsonObject created = standInAttendee("nora@example.com");
        assertTrue(created.toString(), created.get("photo").isJsonObject());
        start.tap(account.getString(R.string.account_resend_email), 30000);
        assertEquals(account.getString(R.string.account_email_sent), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The attendee as the stand-in keeps it.
     */
    private JsonObject standInAttendee(String email) throws ReflectiveOperationException {
        for (int app = 0; app < 2; app++) {
            for (JsonElement attendee : backend.appData(app).getAsJsonArray("attendees")) {
                if (email.equals(attendee.getAsJsonObject().get("email").getAsString())) {
                    return attendee.getAsJsonObject();
                }
            }
        }
        // Throws instead of returning null, so a missing attendee fails the calling test with the
        // email in its message.
        throw new AssertionError("no attendee " + email);
    }

    @Test
    public void editProfileThenLogOut() throws Exception {
        techConfAccount();
        Activity account = start.login("bruno@example.com", "bruno123");
        ((EditText) account.findViewById(R.id.profile_title)).setText("Head of mobile");
        account.findViewById(R.id.profile_save).performClick();
        start.follow(30000);
        assertEquals(account.getString(R.string.account_profile_saved), ShadowToast.getTextOfLatestToast());
        assertEquals("Head of mobile", user().getAttendee().title);
        assertEquals("Head of mobile", standInAttendee("bruno@example.com").get("title").getAsString());
        // Logged out: the app closes (its splash is started to exit, the back stack cleared)
        account.findViewById(R.id.logout_button).performClick();
        // Polls for any recorded activity start, and the first one after the logout click is taken
        // as the exit.
        Intent exit = null;
        for (long end = System.currentTimeMillis() + 30000; exit == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            exit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(SplashActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(exit.getBooleanExtra("EXIT", false));
        assertFalse(user().getLogged());
        // Started again, the process still alive: the container's list shows its apps
        Application app = RuntimeEnvironment.getApplication();
        // Opening the launcher intent again in the same process must show the container's list of
        // apps.
        String list = AppStart.texts(start.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), 60000)).toString();
        assertTrue(list, list.contains("My apps, TechConf"));
        // and TechConf opens at its events as before
        assertTrue(AppStart.texts(start.openApp("TechConf")).contains("TechConf 2030"));
    }

    @Test
    public void ssoLoginThroughTheSignInPagesThenTheLinkProperty() throws Exception {
        greenForumAccount();
        Activity sso = start.tap("Forum sign-in", 30000);
        assertEquals(SsoLoginActivity.class, sso.getClass());
        WebView web = (WebView) sso.findViewById(R.id.web_view);
        // The web view's part: the connect page's form, sent; its answer sets the cookie and
        // leads to the verify page
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // The web view only records the URL it was asked to load, so the test does the browser's
        // work with HttpURLConnection, first checking the page is served.
        assertEquals(200, page.getResponseCode());
        HttpURLConnection form = post(base + "/sso/connect", "app=greenforum&email=eva%40example.com&password=eva123");
        // The form answer's session cookie is stored in CookieManager for the base URL, so it is
        // there when the page-finished callback runs.
        CookieManager.getInstance().setCookie(base, form.getHeaderField("Set-Cookie"));
        // The page-finished callback gets the redirect's Location, as if the web view had followed
        // it to the verify page.
        shadowOf(web).getWebViewClient().onPageFinished(web, form.getHeaderField("Location"));
        Activity account = finishedWithResult(sso);
        assertTrue(user().getLogged());
        assertTrue(AppStart.texts(account).toString(), AppStart.texts(account).contains("Eva Green"));
        // The private section it opened for: the user's link
        account.onBackPressed();
        Activity property = start.follow(30000);
        assertEquals(UserCustomPropertyActivity.class, property.getClass());
        assertEquals(base + "/files/room.html", shadowOf(findWebView(property)).getLastLoadedUrl());
    }

    /**
     * Searches the whole window, starting from the decor view.
     */
    private static WebView findWebView(Activity activity) {
        return findWebView(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search over the view tree. A WebView returns itself and a ViewGroup returns the
     * first match among its children in order; anything else gives null.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static HttpURLConnection post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the caller can read the Set-Cookie and Location headers
        // of the form's own answer.
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request and waits for the answer, so the headers are
        // ready; the value itself is not checked here.
        connection.getResponseCode();
        return connection;
    }

    @Test
    public void linkedInLogin() throws Exception {
        techConfAccount();
        Activity linkedin = start.tap(RuntimeEnvironment.getApplication().getString(R.string.account_login_linkedin), 30000);
        assertEquals(OtherServiceActivity.class, linkedin.getClass());
        WebView web = (WebView) linkedin.findViewById(R.id.webView);
        // LinkedIn's sign-in page sends the browser back to the app's redirect with a code
        HttpURLConnection authorize = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // The 302 must be seen rather than followed, because its Location holds the app's redirect
        // with the code.
        authorize.setInstanceFollowRedirects(false);
        assertEquals(302, authorize.getResponseCode());
        // A true return means the app's client took over the redirect instead of letting the web
        // view load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, authorize.getHeaderField("Location")));
        Activity account = finishedWithResult(linkedin);
        assertTrue(user().getLogged());
        assertTrue(user().getAttendee().isExternal);
        assertTrue(AppStart.texts(account).toString(), AppStart.texts(account).contains("Lena Berg"));
    }

    @Test
    public void connectorLoginWhenTheAppLogsInThere() throws Exception {
        techConfAccount();
        // Setting the login type on the stored config makes the ordinary login form sign in
        // through the connector.
        ValrerenContext.getInstance().getAppPref().config.global.type_login = OtherServiceActivity.TYPE_CONNECTOR;
        start.login("dario", "wrong");
        assertTrue(shown().contains(start.front().getString(R.string.account_login_error)));
        Activity account = start.login("dario", "dario123");
        assertTrue(user().getLogged());
        assertTrue(AppStart.texts(account).toString(), AppStart.texts(account).contains("Dario Rossi"));
    }

    @Test
    public void accessCheckpointGrantsTheAttendeesAccessOnly() throws Exception {
        start = AppStart.launch(60000);
        // The expected Booleans are compared with equals against the task's result object, so a
        // null left by a timeout fails too.
        assertEquals(Boolean.TRUE, access("gate-a", "at1"));
        assertEquals(Boolean.FALSE, access("vip-lounge", "at1"));
    }

    /**
     * Result of the access task for the attendee at the checkpoint, with techconf's access keys.
     */
    private Object access(String checkpoint, String attendee) throws Exception {
        // Filled from the task's callback; the key, not a null check, marks completion, because
        // the result itself may be null.
        final Map<String, Object> result = new HashMap<String, Object>();
        new ValrerenAccesssTask(new ApiTaskListener() {
            public void onTaskStarted() {
            }

            public void setProgress(int progress, int max) {
            }

            public void setMessage(String message) {
            }

            // Only the object is stored; the exception is not recorded.
            public void onTaskFinished(Integer method, Object object, ApiException exception) {
                result.put("result", object);
            }
        }, "access-key-techconf", "access-secret-techconf", checkpoint, attendee).execute();
        // Waits at most 20 seconds in 50 ms steps; on timeout the map has no key and null is
        // returned.
        for (long end = System.currentTimeMillis() + 20000; !result.containsKey("result") && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get("result");
    }

    @Test
    public void myBadgeShowsTheUsersQrOnceLoggedIn() throws Exception {
        techConfAccount();
        // Back from the account screen after login leads to the badge section that opened it.
        start.login("ana@example.com", "ana123").onBackPressed();
        Activity badge = start.follow(30000);
        assertEquals(UserCustomPropertyActivity.class, badge.getClass());
        assertTrue(AppStart.texts(badge).toString(), AppStart.texts(badge).contains("QR-AT1-11"));
        // The QR image must be set as well as the code text.
        assertNotNull(((ImageView) badge.findViewById(R.id.qr)).getDrawable());
    }
}
