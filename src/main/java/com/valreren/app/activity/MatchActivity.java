package com.valreren.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Section;
import com.valreren.app.ui.widget.CustomImageView;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.image.asynctask.BitmapCacheTask;

public class MatchActivity extends ValrerenDrawerActivity {

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_match;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Back from the login the access rule opened: built again, now for the user
        if (!grantedAccess && valrerenContext.getUserManager().getUser().getLogged()) {
            recreate();
        }
        // grantedAccess comes from the base activity. When it is false, no view is shown or
        // hidden, no button is wired and the icon is not loaded.
        if (!grantedAccess)
            return;

        View no_matches_view = findViewById(R.id.no_matches_container);
        View matches_view = findViewById(R.id.matches_container);
        // The two containers are exclusive: exactly one of them is made visible, depending on
        // whether the user has matches.
        if (valrerenContext.getUserManager().getUser().hasMatches()) {
            // Show list buttons
            no_matches_view.setVisibility(View.GONE);
            matches_view.setVisibility(View.VISIBLE);

            View listMatchesINSeed = findViewById(R.id.list_matches_i_need);
            View listMatchesIOffer = findViewById(R.id.list_matches_i_offer);
            listMatchesINSeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MatchActivity.this, MatchListActivity.class);
                    intent.putExtra(MatchListActivity.I_OFFER, false);
                    intent.putExtra("section_id", getSection().id);
                    startActivity(intent);
                }
            });
            listMatchesIOffer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MatchActivity.this, MatchListActivity.class);
                    intent.putExtra(MatchListActivity.I_OFFER, true);
                    intent.putExtra("section_id", getSection().id);
                    startActivity(intent);
                }
            });
        } else {
            // Show edit matches button
            matches_view.setVisibility(View.GONE);
            no_matches_view.setVisibility(View.VISIBLE);

            Button editMatchesButton = (Button) findViewById(R.id.edit_matches);
            editMatchesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MatchActivity.this, MyAccountActivity.class);
                    startActivity(intent);
                }
            });
        }

        CustomImageView logo = (CustomImageView) findViewById(R.id.matchIcon);
        AppEvent appEvent = valrerenContext.getCurrentAppEvent();
        if (null != appEvent) {
            // The section is looked up by type "match" within the current event. With no event or
            // no such section, the logo is left as the layout defines it.
            Section section = valrerenContext.getDatabaseManager()
                    .getSectionRepository()
                    .findOneByType("match", appEvent.id);
            if (null != section) {
                // Icon resolution order: an icon name known to Section.iconResources wins and is
                // tinted by the view itself. Otherwise the image comes from section.iconUrl
                // through the bitmap cache, keyed by the current event id.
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
                    // An uncached image is fetched on the shared thread pool and no tint is
                    // applied here. The tint branches below run only for an image that is already
                    // cached.
                    if (!bitmapCacheTask.isCached()) {
                        bitmapCacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    } else {
                        // A section with its own icon URL is tinted with info_text_color only when
                        // it is marked colored. Without a URL, tinting depends on the
                        // MENU_ICON_COLORED config flag and is always skipped for the custom icon
                        // type.
                        if (section.hasIconUrl()) {
                            if (section.hasColored()) {
                                Tools.applyColor(logo, getResources().getColor(R.color.info_text_color));
                            }
                        } else {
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
