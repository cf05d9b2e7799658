package com.valreren.app.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start check of ValrerenApplication: the app runs only as the package this build is for.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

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
}
