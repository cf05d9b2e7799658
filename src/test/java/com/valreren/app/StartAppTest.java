package com.valreren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.valreren.app.activity.AppListActivity;
import com.valreren.app.activity.SplashActivity;
import com.valreren.app.api.ApiConst;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.List;

/**
 * The app's start as the launcher plays it (AppStart): from the manifest's launcher through the
 * splash to the container's app list, with the backend and without one.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void startShowsTheContainersAppsFromTheBackend() throws Exception {
        Activity front = AppStart.start(60000);
        List<String> texts = AppStart.texts(front);
        assertEquals(AppListActivity.class, front.getClass());
        assertTrue(texts.toString(), texts.contains("TechConf"));
        assertTrue(texts.toString(), texts.contains("Valreren Demo"));
        // Only in the container by its code
        assertFalse(texts.toString(), texts.contains("Green Forum"));
    }

    @Test
    public void startWithoutBackendTellsTheConnectionFailed() throws Exception {
        // Binding port 0 lets the system pick a free port, and closing the socket at once leaves a
        // port with no listener, so the app's requests to it fail to connect.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(ApiConst.CONFIG_API_URL, "http://127.0.0.1:" + closedPort);
        Activity front = AppStart.start(60000);
        List<String> texts = AppStart.texts(front);
        assertEquals(AppListActivity.class, front.getClass());
        // Even with the connection failing, the start still ends on the app list, which shows the
        // error text and the empty-list text.
        assertTrue(texts.toString(), texts.contains(front.getString(R.string.error_connecting)));
        assertTrue(texts.toString(), texts.contains(front.getString(R.string.no_apps)));
    }

    @Test
    public void splashStartedToExitClosesTheApp() throws Exception {
        AppStart.newProcess();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        intent.putExtra("EXIT", true);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // The real sleep lets the splash's timed work fall due, and idling the main looper then
        // runs what it posted before the checks.
        Thread.sleep(2500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // No activity was started after the splash: with EXIT set it finishes without moving on to
        // the app list.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
