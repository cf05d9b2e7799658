package com.valreren.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.valreren.app.BitmapBorderTransformation;
import com.valreren.app.R;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskFragmentListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.application.config.AppPreferences;
import com.valreren.app.application.config.PrivateAppConfig;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.model.App;
import com.valreren.app.model.AppEvent;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;
import com.squareup.picasso.Picasso;

import java.util.Date;

/**
 * Detail page for one app: lets the user download it or, once downloaded, switch the whole context
 * over to it.
 */
public class AppDetailActivity extends FragmentActivity implements ApiTaskFragmentListener {

    protected static final String TAG_TASK_FRAGMENT = "task_fragment";

    private FragmentManager fm;
    private ApiTaskFragment apiTaskFragment;
    private ValrerenContext valrerenContext;
    private Button downloadButton;
    private Button openButton;
    private Button uninstallButton;
    private App app;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        valrerenContext = ValrerenContext.getInstance();

        fm = getSupportFragmentManager();
        // Looking up the fragment by tag first keeps a single task fragment across recreation,
        // instead of adding a second one.
        apiTaskFragment = (ApiTaskFragment) fm.findFragmentByTag(TAG_TASK_FRAGMENT);

        // If the Fragment is non-null, then it is currently being
        // retained across a configuration change.
        if (apiTaskFragment == null) {
            apiTaskFragment = new ApiTaskFragment();
            apiTaskFragment.setShowDialog(false);
            fm.beginTransaction().add(apiTaskFragment, TAG_TASK_FRAGMENT).commit();
        }

        final String id = getIntent().getStringExtra("id");

        app = (App) valrerenContext.getDatabaseManager().getAppRepository().findOneById(id);

        // An unknown id closes the screen before any layout is set.
        if (app == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_app_detail);

        TextView organizator = (TextView) findViewById(R.id.organizator);
        organizator.setText(app.organizer);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(app.title);

        final View images_container = findViewById(R.id.images_container);

        // Widths are only known after layout, so the image sizes are computed in a one-shot global
        // layout listener.
        images_container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {

                // Before JELLY_BEAN the listener is not removed and runs again on every layout.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    images_container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // The banner takes 5/8 of the container width at a 2:1 ratio; the icon is a square
                // as tall as the banner. For a 400 px container: 400 / 4 = 100, times 2.5 gives
                // 250 wide and 125 high. The division is integer, so widths not divisible by 4 are
                // rounded down first.
                int measuredWidth = (int) (images_container.getWidth() / 4 * 2.5);
                int measuredHeight = measuredWidth / 2;

                ImageView image_app_top = (ImageView) findViewById(R.id.image_app_top);

                ViewGroup.LayoutParams layoutParams = image_app_top.getLayoutParams();

                layoutParams.width = measuredWidth;
                layoutParams.height = measuredHeight;

                image_app_top.setLayoutParams(layoutParams);

                Picasso.get().load(app.horizontal_photo_url).transform(new BitmapBorderTransformation(
                        Tools.dpToPx(AppDetailActivity.this.getBaseContext(), 1),
                        Tools.dpToPx(AppDetailActivity.this.getBaseContext(), 11),
                        Color.parseColor("#C2C2C2")
                )).fit().into(image_app_top);


                ImageView icon = (ImageView) findViewById(R.id.icon);

                ViewGroup.LayoutParams iconLayoutParams = icon.getLayoutParams();
                iconLayoutParams.height = measuredHeight;
                iconLayoutParams.width = measuredHeight;

                icon.setLayoutParams(iconLayoutParams);

                Picasso.get().load(app.icon).transform(new BitmapBorderTransformation(
                        Tools.dpToPx(AppDetailActivity.this.getBaseContext(), 1),
                        Tools.dpToPx(AppDetailActivity.this.getBaseContext(), 11),
                        Color.parseColor("#C2C2C2")
                )).fit().into(icon);
            }
        });

        // The date range is only shown when there is an event stored for this app.
        AppEvent lastAppEvent = ValrerenContext.getInstance().getDatabaseManager().getAppEventRepository().findOneByAppId(app.id);

        if(lastAppEvent != null) {
            TextView datesTextView = (TextView) findViewById(R.id.dates);
            datesTextView.setTextColor(Color.parseColor(valrerenContext.getAppButtonColor()));
            String from, to;

            from = DateHelper.formatDate2(getApplicationContext(), lastAppEvent.dateFrom, "dd/MM/yyyy", lastAppEvent.timezone);
            to = DateHelper.formatDate2(getBaseContext(), lastAppEvent.dateTo, "dd/MM/yyyy", lastAppEvent.timezone);


            datesTextView.setText(from + " - " + to);
        }



        downloadButton = (Button) findViewById(R.id.download);

        downloadButton.setText(Tools.wordFirstCap(downloadButton.getText().toString()));
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.existConnection(AppDetailActivity.this)) {
                    apiTaskFragment.setShowDialog(true);
                    apiTaskFragment.downloadApp(app.name);
                } else {
                    UITools.alertUser(AppDetailActivity.this, getString(R.string.error_no_connection), true, null, null);
                }

            }
        });
        UITools.storeButton(downloadButton, this,5,5);

        openButton = (Button) findViewById(R.id.open);

        openButton.setText(Tools.wordFirstCap(openButton.getText().toString()));


        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(id);
            }
        });

        // A downloaded app can be removed from the device
        uninstallButton = (Button) findViewById(R.id.uninstall);
        uninstallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apiTaskFragment.uninstallApp(app.name);
            }
        });

        TextView description = (TextView) findViewById(R.id.description);
        description.setText(app.description);

        toggleButton();

        findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView bacbuttonimage = (ImageView) findViewById(R.id.backButtonImage);

        if (bacbuttonimage != null) {
            Tools.applyColor(bacbuttonimage, Color.parseColor(valrerenContext.getAppButtonColor()));
        }

    }

    @Override
    public void onTaskFinished(Integer taskId, Object object, ApiException apiException) {
        switch (taskId) {
            // Task 41 means the download finished: swap the buttons, then open the app straight
            // away when it succeeded.
            case 41:
                toggleButton();

                if (apiException == null) {
                    openApp(app.id);
                } else {
                    UITools.alertUser(this, getString(R.string.error_connecting), true, null, null);
                }

                break;
            // Task 43: the app is uninstalled, back to the container's list
            case 43:
                finish();
                break;
        }
    }

    private void openApp(String id) {

        // The app is read again so last_opened is saved on the current stored row.
        app = (App) valrerenContext.getDatabaseManager().getAppRepository().findOneById(id);
        app.last_opened = new Date();
        valrerenContext.getDatabaseManager().getAppRepository().update(app);

        // The preferences object is held across the reset and put back after it, so it survives
        // the context reset even though its contents are cleared.
        AppPreferences preferences = valrerenContext.getAppPref();
        preferences.reset();
        valrerenContext.doResetContext();
        valrerenContext.getApiManager().deleteToken();

        valrerenContext.setPrivateAppConfig(new PrivateAppConfig());
        valrerenContext.resetCheckForUpdates();


        valrerenContext.setAppPref(preferences);
        valrerenContext.setCurrentAppEvent(null);
        valrerenContext.setApp(null);
        valrerenContext.setGlobalMode(false);

        // Both configs of the new app are loaded before MainActivity starts, so it starts already
        // in that app's context.
        valrerenContext.loadLocalPrivateAppConfig(app.name);
        valrerenContext.loadLocalPublicAppConfig(app.name);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("load_app", app.name);
        startActivity(intent);

        finish();
    }

    @Override
    public ApiTaskFragment getApiTaskFragment() {
        return null;
    }

    private void toggleButton() {
        if (valrerenContext.isAppDownloaded(app.name)) {
            downloadButton.setVisibility(View.GONE);
            openButton.setVisibility(View.VISIBLE);
            uninstallButton.setVisibility(View.VISIBLE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            openButton.setVisibility(View.GONE);
            uninstallButton.setVisibility(View.GONE);
        }
    }
}
