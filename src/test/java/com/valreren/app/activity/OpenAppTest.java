package com.valreren.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.valreren.app.AppStart;
import com.valreren.app.R;
import com.valreren.app.api.ApiConst;
import com.valreren.app.model.App;
import com.valreren.stubs.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * From the container's list into an app, as a user does: the app opens at its list of events, or
 * first at its password.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenAppTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendStandIn.start(0);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString(ApiConst.CONFIG_API_URL, "http://127.0.0.1:" + backend.port());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void downloadAndOpen(AppStart app) throws Exception {
        assertEquals(AppDetailActivity.class, app.front().getClass());
        app.front().findViewById(R.id.download).performClick();
        app.follow(60000);
    }

    @Test
    public void aMultiEventAppOpensAtItsEvents() throws Exception {
        AppStart app = AppStart.launch(60000);
        ListView list = (ListView) app.front().findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof App && "TechConf".equals(((App) list.getItemAtPosition(i)).title)) {
                list.performItemClick(null, i, i);
            }
        }
        app.follow(30000);
        downloadAndOpen(app);
        assertEquals(AllEventsActivity.class, app.front().getClass());
        assertTrue(AppStart.texts(app.front()).toString(), AppStart.texts(app.front()).contains("TechConf 2030"));
    }

    @Test
    public void aPasswordProtectedAppOpensAfterItsPassword() throws Exception {
        AppStart app = AppStart.launch(60000);
        app.front().findViewById(R.id.app_code_button).performClick();
        AppStart.enterCode("GREEN24");
        app.follow(30000);
        downloadAndOpen(app);
        Activity front = app.front();
        assertEquals(AppPasswordActivity.class, front.getClass());

        ((EditText) front.findViewById(R.id.password)).setText("forum2030");
        front.findViewById(R.id.send_button).performClick();
        app.follow(60000);
        assertEquals(HomeActivity.class, app.front().getClass());
        List<String> texts = AppStart.texts(app.front());
        assertTrue(texts.toString(), texts.contains("Programme"));
        assertTrue(texts.toString(), texts.contains("Speakers"));
    }
}
