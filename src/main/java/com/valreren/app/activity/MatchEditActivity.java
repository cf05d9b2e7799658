/*
 * Menu screen for editing the user's match items. Its two buttons open MatchEditListActivity, one
 * in search mode and one in offer mode, chosen by the I_SEARCH extra. The header icon of the
 * event's "match" section is resolved as on MatchActivity: a built-in resource if the icon name is
 * known, otherwise an image from the section's URL through the bitmap cache. Tinting is applied
 * only when that image is already cached. Everything is set up once, in onCreate.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Section;
import com.valreren.app.ui.widget.CustomImageView;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.image.asynctask.BitmapCacheTask;

public class MatchEditActivity extends ValrerenActionBarActivity {

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be set before the findViewById calls below, or they return null
        // and the listener setup fails.
        setContentView(R.layout.activity_match_edit);
        setTitle(R.string.match_action_edit);

        // Search
        Button button = (Button) findViewById(R.id.i_need_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MatchEditActivity.this, MatchEditListActivity.class);
                // I_SEARCH true makes the list load and save the attendee's search ids. False
                // makes it use the offer ids. MatchEditListActivity reads this extra
                // unconditionally.
                intent.putExtra(MatchEditListActivity.I_SEARCH, true);
                MatchEditActivity.this.startActivity(intent);
            }
        });

        // Offer
        button = (Button) findViewById(R.id.i_offer_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MatchEditActivity.this, MatchEditListActivity.class);
                intent.putExtra(MatchEditListActivity.I_SEARCH, false);
                MatchEditActivity.this.startActivity(intent);
            }
        });

        CustomImageView logo = (CustomImageView) findViewById(R.id.matchIcon);
        AppEvent appEvent = valrerenContext.getCurrentAppEvent();
        // With no current event or no "match" section, the logo keeps its layout image.
        if (null != appEvent) {
            Section section = valrerenContext.getDatabaseManager()
                    .getSectionRepository()
                    .findOneByType("match", appEvent.id);
            if (null != section) {
                // A built-in icon name is shown from resources and tinted by the view, and the
                // cache is not used.
                if (Section.iconResources.containsKey(section.icon)) {
                    logo.setImageResource(Section.iconResources.get(section.icon));
                    logo.applyColor();
                } else {
                    BitmapCacheTask bitmapCacheTask = new BitmapCacheTask(
                            this,
                            logo,
                            section.iconUrl,
                            valrerenContext.getCurrentAppEvent().id
                    );
                    // An uncached icon is downloaded on the shared thread pool, and the tint
                    // branches below are not applied in that case.
                    if (!bitmapCacheTask.isCached()) {
                        bitmapCacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    } else {
                        if (section.hasIconUrl()) {
                            if (section.hasColored()) {
                                Tools.applyColor(logo, getResources().getColor(R.color.info_text_color));
                            }
                        } else {
                            // The custom icon type never gets the generated dashboard color, even
                            // when MENU_ICON_COLORED is on.
                            if ( valrerenContext.getConfigBoolean("com.valreren.app.MENU_ICON_COLORED") && !section.icon.equals("icon_type_custom")) {
                                Tools.applyColor(logo, Color.parseColor(ColorFaker.dashBoardMenuItemColor()));
                            }
                        }
                    }
                }
            }
        }
    }
}
