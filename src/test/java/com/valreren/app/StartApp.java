package com.valreren.app;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app (not a test: surefire runs it only when named, see README "Start the app"):
 * prints the activity in front once the app has settled and the texts it shows, and writes its
 * screenshot to target/screenshot.png (system property screenshot to change it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity front = AppStart.start(60000);
        File screenshot = new File(System.getProperty("screenshot", "target/screenshot.png"));
        AppStart.screenshot(front, screenshot);
        StringBuilder out = new StringBuilder("\n=== Activity in front: " + front.getClass().getName() + "\n");
        for (String text : AppStart.texts(front)) {
            out.append("  ").append(text.replace("\n", "\n  ")).append('\n');
        }
        out.append("=== Screenshot: ").append(screenshot.getAbsolutePath()).append('\n');
        System.out.println(out);
    }
}
