package com.valreren.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.valreren.app.application.MainThreadBus;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.api.ApiConst;
import com.valreren.stubs.backend.BackendStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Plays the phone's part in starting the app under Robolectric: starts the Application and the
 * launcher activity of the manifest, then lets the app run (idling the main looper while its
 * background tasks work) and brings each activity it starts to the front, until nothing moves.
 */
public class AppStart {

    /**
     * How long the app must stay still (no task running, no activity started) to count as settled.
     */
    private static final long QUIET_MS = 1500;

    /**
     * The Application's start as in a new process: the app's process-wide singletons left by
     * earlier tests of this JVM are dropped first.
     */
    public static void newProcess() throws ReflectiveOperationException {
        Field instance = ValrerenContext.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ValrerenContext.default_locale = null;
        ValrerenApplication.bus = new MainThreadBus();
        FirebaseApp.clearInstancesForTest();
        // The process creates the manifest's providers before the Application (Picasso takes its context there)
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        RuntimeEnvironment.getApplication().onCreate();
    }

    private ActivityController<? extends Activity> front;

    /**
     * The activities behind the one in front, the last on top; they come back as those above finish.
     */
    private final List<ActivityController<? extends Activity>> behind = new ArrayList<ActivityController<? extends Activity>>();

    /**
     * The class names of the activities the app has started, in order.
     */
    private final List<String> started = new ArrayList<String>();

    /**
     * Starts the launcher activity and follows the app; returns the activity in front once the app
     * has settled (or at the timeout).
     */
    public static Activity start(long timeoutMs) throws Exception {
        return launch(timeoutMs).front();
    }

    /**
     * As start, keeping the app to follow it further (after a tap, say).
     */
    public static AppStart launch(long timeoutMs) throws Exception {
        if (Boolean.getBoolean("start.log")) {
            ShadowLog.stream = System.out;
        }
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        AppStart start = new AppStart();
        start.front = build(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        start.follow(timeoutMs);
        return start;
    }

    /**
     * The activity in front.
     */
    public Activity front() {
        return front.get();
    }

    /**
     * Lets the app run (e.g. after a tap) and brings each activity it starts to the front, until
     * nothing moves for a while or the timeout; returns the activity in front.
     */
    public Activity follow(long timeoutMs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long deadline = System.currentTimeMillis() + timeoutMs;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            while (!behind.isEmpty() && behind.get(behind.size() - 1).get().isFinishing()) {
                behind.remove(behind.size() - 1).destroy();
            }
            if (next != null) {
                started.add(next.getComponent().getClassName());
                // As Android does: the old one pauses, the new one comes up, the old one stops
                ActivityController<? extends Activity> previous = front;
                previous.pause();
                front = build(next);
                previous.stop();
                if (previous.get().isFinishing()) {
                    previous.destroy();
                } else {
                    behind.add(previous);
                }
                quietSince = System.currentTimeMillis();
            } else if (front.get().isFinishing() && !behind.isEmpty()) {
                // Back to the activity behind it
                ActivityController<? extends Activity> finished = front;
                finished.pause();
                front = behind.remove(behind.size() - 1);
                front.restart().resume();
                finished.stop().destroy();
                quietSince = System.currentTimeMillis();
            } else if (busy()) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > QUIET_MS) {
                break;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return front.get();
    }

    /**
     * How many times the app has started the activity so far.
     */
    public int started(Class<? extends Activity> activity) {
        return Collections.frequency(started, activity.getName());
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> build(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /**
     * Background work of the app still running: AsyncTasks (the app's api tasks run on their pool)
     * or main-thread messages due.
     */
    private static boolean busy() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle();
    }

    /**
     * Points the app's API setting (manifest meta-data CONFIG_API_URL) at the backend stand-in.
     */
    public static void pointAt(BackendStandIn backend) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(ApiConst.CONFIG_API_URL, "http://127.0.0.1:" + backend.port());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(ApiConst.MAPS_URL, "http://127.0.0.1:" + backend.port());
    }

    /**
     * From the start to the home of techconf's event TechConf 2030 as a user gets there: tap the
     * app in the container's list, download it, tap the event, download it.
     */
    public static AppStart eventHome() throws Exception {
        AppStart start = launch(60000);
        start.tap("TechConf", 30000);
        start.front().findViewById(R.id.download).performClick();
        start.follow(90000);
        start.tap("TechConf 2030", 30000);
        ((ViewGroup) start.front().findViewById(R.id.actions)).getChildAt(0).performClick();
        start.follow(90000);
        return start;
    }

    /**
     * Opens the downloaded app from the container's list in front: its row, then Open; follows the
     * app.
     */
    public Activity openApp(String title) throws Exception {
        tap(title, 30000).findViewById(R.id.open).performClick();
        return follow(60000);
    }

    /**
     * The user presses back on the screen in front; follows the app to the screen that comes.
     */
    public Activity back() throws Exception {
        front().onBackPressed();
        return follow(20000);
    }

    /**
     * The user leaves the app with the home button: the activity in front pauses and stops.
     */
    public void home() {
        front.pause().stop();
    }

    /**
     * The activity left with home(), or covered by a screen the test drives itself, comes back to
     * the front; follows the app.
     */
    public Activity comeBack(long timeoutMs) throws Exception {
        front.restart().resume();
        return follow(timeoutMs);
    }

    /**
     * The screen in front is turned: Android builds it again from its saved state; returns the new
     * one.
     */
    public Activity rotate() {
        shadowOf(Looper.getMainLooper()).idle();
        front.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        return front.get();
    }

    /**
     * The system starts the intent's activity over the app left with home() (a status-bar
     * notification's tap, say); follows the app from there.
     */
    public Activity open(Intent intent, long timeoutMs) throws Exception {
        behind.add(front);
        front = build(intent);
        return follow(timeoutMs);
    }

    /**
     * Logs in with the account screen's form (the screen in front) and follows the app.
     */
    public Activity login(String email, String password) throws Exception {
        ((EditText) front().findViewById(R.id.login_email)).setText(email);
        ((EditText) front().findViewById(R.id.login_password)).setText(password);
        front().findViewById(R.id.login_button).performClick();
        return follow(30000);
    }

    /**
     * Logs in from the home's private section, which asks for it, then back to the section's
     * screen; returns it.
     */
    public Activity login(String section, String email, String password) throws Exception {
        tap(section, 30000);
        login(email, password);
        return back();
    }

    /**
     * Types the code into the dialog open over the app (its text field) and confirms it.
     */
    public static void enterCode(String code) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> open = openDialogs();
        AlertDialog dialog = (AlertDialog) open.get(open.size() - 1);
        ((EditText) findEdit(dialog.getWindow().getDecorView())).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static View findEdit(View view) {
        if (view instanceof EditText) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findEdit(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps the first row or view of the screen in front (dialogs first) that shows the text, then
     * follows the app; fails when nothing shows it.
     */
    public Activity tap(String text, long timeoutMs) throws Exception {
        List<View> roots = new ArrayList<View>();
        for (Dialog dialog : openDialogs()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(front().getWindow().getDecorView());
        for (View root : roots) {
            if (tap(root, text)) {
                return follow(timeoutMs);
            }
        }
        throw new AssertionError("nothing shows " + text + ": " + texts(front()));
    }

    @SuppressWarnings("rawtypes")
    private static boolean tap(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof AdapterView && ((AdapterView) view).getAdapter() != null) {
            AdapterView list = (AdapterView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                List<String> rowTexts = new ArrayList<String>();
                collect(row, rowTexts);
                if (rowTexts.contains(text)) {
                    return list.performItemClick(row, i, list.getAdapter().getItemId(i));
                }
            }
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) {
                    return v.performClick();
                }
            }
            return false;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Texts the screen shows, in view order: its views' texts, every row of its lists, then the
     * dialogs open over it.
     */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        for (Dialog dialog : openDialogs()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static List<Dialog> openDialogs() {
        List<Dialog> dialogs = new ArrayList<Dialog>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialogs.add(dialog);
            }
        }
        return dialogs;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof AdapterView && ((AdapterView) view).getAdapter() != null) {
            Adapter adapter = ((AdapterView) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                collect(adapter.getView(i, null, (ViewGroup) view), texts);
            }
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView.Adapter adapter = ((RecyclerView) view).getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder((ViewGroup) view, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                collect(holder.itemView, texts);
            }
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                text = "[" + ((EditText) view).getHint() + "]";
            }
            if (text.toString().trim().length() > 0) {
                texts.add(text.toString());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * PNG of the screen with its open dialogs centred over it (needs native graphics).
     */
    public static void screenshot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : openDialogs()) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
