package com.valreren.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valreren.app.BuildConfig;
import com.valreren.app.R;
import com.valreren.app.api.ApiConst;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.fragment.SplashAppFragment;

/**
 * Launcher. The container shows its splash, which opens the app list; a single-app build opens its
 * app. Started again with "EXIT" (forced logout, back stack cleared) it closes the app.
 */
public class SplashActivity extends Activity {

    private static final String TAG_SPLASH_FRAGMENT = "splash_fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }

        if ("container".equals(BuildConfig.FLAVOR)) {
            setContentView(R.layout.activity_splash_app);
            // A recreated activity keeps its retained fragment
            if (getFragmentManager().findFragmentByTag(TAG_SPLASH_FRAGMENT) == null) {
                getFragmentManager().beginTransaction().add(new SplashAppFragment(), TAG_SPLASH_FRAGMENT).commit();
            }
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("load_app", ValrerenContext.getInstance().getConfigString(ApiConst.LOAD_APP_NAME));
            startActivity(intent);
            finish();
        }
    }
}
