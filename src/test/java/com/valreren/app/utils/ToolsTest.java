package com.valreren.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.valreren.app.activity.ShowImageActivity;
import com.valreren.app.activity.SplashActivity;
import com.valreren.app.api.exception.NotAuthorizedException;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.application.ValrerenContext;
import com.valreren.stubs.backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /**
     * The start check of ValrerenApplication: the app runs only as the package this build is for.
     */
    @Test
    public void startCheckStopsOnlyAnotherPackage() {
        // The application started here, as com.example.conferences, so the check passed at start
        Context app = RuntimeEnvironment.getApplication();
        assertFalse(Tools.ooooopsssssss(app));

        Context repackaged = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.repackaged";
            }
        };
        assertTrue(Tools.ooooopsssssss(repackaged));
    }

    /**
     * A refused token reaches the screen in front through the bus: a logged-in user is logged out
     * and sent to the splash screen; a guest has no session and stays.
     */
    @Test
    public void expiredSessionLogsOutOnlyALoggedUser() throws Exception {
        BackendStandIn backend = BootstrapTest.downloadedApp();
        try {
            Application app = RuntimeEnvironment.getApplication();
            ValrerenContext context = ValrerenContext.getInstance();
            Robolectric.buildActivity(ShowImageActivity.class, new Intent(app, ShowImageActivity.class)).setup();

            ValrerenApplication.bus.post(new NotAuthorizedException(""));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(app).getNextStartedActivity());

            context.getUserManager().getUser().setLogged(true);
            ValrerenApplication.bus.post(new NotAuthorizedException(""));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertFalse(context.getUserManager().getUser().getLogged());
        } finally {
            backend.stop();
        }
    }
}
