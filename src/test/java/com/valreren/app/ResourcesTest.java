package com.valreren.app;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.application.config.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Every layout of the app's own res inflates with the app theme.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        // Custom views take the downloaded app's theme colours, as on the screens that show them.
        AppPreferences.Config config = ValrerenContext.getInstance().getAppPref().config;
        for (Field colour : AppPreferences.Config.class.getFields()) {
            if (colour.getType() == String.class) colour.set(config, "#336699");
        }
        // and the app's rating stars (the context settles its active app first)
        ValrerenContext.getInstance().getApp();
        com.valreren.app.model.App app = new com.valreren.app.model.App();
        app.rating_number_stars = 5;
        ValrerenContext.getInstance().setApp(app);
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        int count = 0;
        for (Field field : R.layout.class.getFields()) {
            // R.layout also holds the libraries' layouts; only the app's own are checked.
            if (!new File("src/main/res/layout", field.getName() + ".xml").exists()) continue;
            int id = field.getInt(null);
            count++;
            try {
                // A <merge> root only inflates into a parent it is attached to.
                inflater.inflate(id, new FrameLayout(context), isMerge(context, id));
            } catch (Throwable t) {
                Throwable cause = t;
                while (cause.getCause() != null) cause = cause.getCause();
                failed.add(field.getName() + ": " + cause);
            }
        }
        assertTrue("no layouts found", count > 0);
        assertTrue("layouts that do not inflate: " + failed, failed.isEmpty());
    }

    private static boolean isMerge(Context context, int id) throws Exception {
        XmlResourceParser parser = context.getResources().getLayout(id);
        while (parser.next() != XmlPullParser.START_TAG) {
        }
        return parser.getName().equals("merge");
    }
}
