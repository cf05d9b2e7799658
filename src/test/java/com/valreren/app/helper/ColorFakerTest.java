package com.valreren.app.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;

import com.valreren.app.AppStart;
import com.valreren.app.R;
import com.valreren.app.api.ApiAppConfigTask;
import com.valreren.app.api.ApiConst;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.application.config.PrivateAppConfig;
import com.valreren.app.support.ColorScheme;
import com.valreren.app.ui.widget.CustomTextView;
import com.valreren.stubs.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The theme colours follow the app config the app downloads (ApiAppConfigTask against the backend
 * stand-in, which serves techconf's theme).
 */
@RunWith(RobolectricTestRunner.class)
public class ColorFakerTest {

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.start(0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(ApiConst.CONFIG_API_URL, "http://127.0.0.1:" + backend.port());
        AppStart.newProcess();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void themeColoursFollowTheDownloadedAppConfig() throws Exception {
        // The private config names the app whose config is fetched, and it must be on the shared
        // context before the task runs.
        PrivateAppConfig privateConfig = new PrivateAppConfig();
        privateConfig.setAPP_NAME("techconf");
        privateConfig.setCLIENT_ID("1_techconf");
        privateConfig.setCLIENT_SECRET("techconf-secret");
        ValrerenContext.getInstance().setPrivateAppConfig(privateConfig);

        // The task runs on the thread pool and is polled. Each pass drains the main looper so
        // results posted to the main thread are delivered, then sleeps 50 ms. The 200 passes give
        // about 10 seconds, and the asserts run whatever the status is then.
        ApiAppConfigTask task = new ApiAppConfigTask(null);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        for (int i = 0; i < 200 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals("#2163c9", ColorFaker.get_theme_ui_color());
        assertEquals("#ffffff", ColorFaker.dashBoardMenuItemColor());
        // pressed buttons: the theme colour with alpha C9, as the config task derives it
        assertEquals("#C92163c9", ColorFaker.button_shadow_color());
        // The default scheme yields the same theme colour as a parsed int, tying it to the
        // downloaded config.
        assertEquals(Color.parseColor("#2163c9"), ColorScheme.createDefault().getPrimaryColor());

        // colour names of the custom views' attributes
        CustomTextView text = new CustomTextView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.backgroundColorName, "theme_menu_background_color")
                .addAttribute(R.attr.colorName, "theme_menu_text_color")
                .build());
        // The view resolves both colour names against the downloaded theme: the background name
        // gives a ColorDrawable with the menu background colour, and the text name sets the
        // current text colour.
        assertEquals(Color.parseColor("#14213d"), ((ColorDrawable) text.getBackground()).getColor());
        assertEquals(Color.parseColor("#ffffff"), text.getCurrentTextColor());
    }
}
