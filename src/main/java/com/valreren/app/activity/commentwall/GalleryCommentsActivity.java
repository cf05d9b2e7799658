/*
 * Hosts the gallery comments screen inside the drawer activity. It reads the agenda and thread ids
 * from the launch intent and attaches a GalleryCommentsFragment carrying them plus the current
 * section id. It then logs a page-view analytics event, and lets the fragment decide whether a
 * back press leaves the activity.
 */
package com.valreren.app.activity.commentwall;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.fragment.GalleryCommentsFragment;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Section;
import com.valreren.app.utils.FlurryTools;

public class GalleryCommentsActivity extends ValrerenDrawerActivity {

    /**
     * Intent extra keys callers use to pass the agenda and thread ids to this activity.
     */
    public static final String AGENDA_ID = "com.valreren.app.activity.commentwall.AGENDA_ID";
    public static final String THREAD_ID = "thread_id";

    String agendaId;
    String threadId;
    GalleryCommentsFragment galleryCommentsFragment;

    @Override
    public void onBackPressed() {
        // The activity's normal back handling runs only when the fragment's backPressed() returns
        // true; with no fragment the press does nothing.
        if(galleryCommentsFragment != null) {
            boolean backPressed = galleryCommentsFragment.backPressed();
            if (backPressed) {
                super.onBackPressed();
            }
        }

    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_gallery_comments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // grantedAccess comes from the base class; when it is false nothing below runs, so no
        // fragment is attached and no event is logged.
        if (grantedAccess) {
            agendaId = getIntent().getExtras().getString(AGENDA_ID);
            threadId = getIntent().getExtras().getString(THREAD_ID);

            FragmentManager fragmentManager = getSupportFragmentManager();
            galleryCommentsFragment = (GalleryCommentsFragment) fragmentManager.findFragmentById(R.id.galleryFragment);
            // findFragmentById returns the fragment the system restored after re-creation, so a
            // new one is added only on first creation, avoiding a duplicate.
            if (galleryCommentsFragment == null) {
                galleryCommentsFragment = new GalleryCommentsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("com.valreren.app.fragment.AGENDA_ID",agendaId);
                bundle.putString("com.valreren.app.fragment.THREAD_ID",threadId);
                Section section = this.getSection();
                if (section != null) {
                    bundle.putString("section_id", section.id);
                }
                galleryCommentsFragment.setArguments(bundle);

                fragmentManager.beginTransaction().add(R.id.galleryFragment, galleryCommentsFragment).commit();
            }

            // agendaId is null when the extra is absent; it is replaced with an empty string only
            // for logging, after it was already passed to the fragment as null.
            if (agendaId == null) {
                agendaId = "";
            }
            AppEvent e = this.valrerenContext.getCurrentAppEvent();
            FlurryTools.logEvent("Page - gallery", FlurryTools.getParams(agendaId, "comments_wall_gallery", "", e != null ? e.id : null));
        }
    }
}
