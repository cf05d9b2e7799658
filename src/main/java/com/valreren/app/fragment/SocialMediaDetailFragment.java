/*
 * Opens a social media entry's URL in an external browser instead of showing a detail view.
 * onCreate loads the entry by the inherited object id, onCreateView returns no view, and onResume
 * fires the browser intent. On phones the host activity is finished after launching; in tablet
 * mode it stays.
 */
package com.valreren.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.valreren.app.model.SocialMedia;

public class SocialMediaDetailFragment extends ValrerenDetailFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // No view; the URL is opened from onResume.

        return null;
    }

    SocialMedia socialMedia;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String id = getObjectId();
        socialMedia = valrerenContext.getDatabaseManager().getSocialMediaRepository().findOneById(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded by the inherited firstTimeFragmentCreated flag, so the browser opens only when
        // that flag is set, not on every resume.
        if (firstTimeFragmentCreated) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(socialMedia.url));
            startActivity(browserIntent);
            if (!isTabletMode()) {
                getActivity().finish();
            }
        }
    }

    @Override
    protected String getSectionType() {
        // Section label reported to the base class. The title below comes from the entry name
        // loaded in onCreate.
        return "social media";
    }

    @Override
    protected String getObjectTitle() {
        return socialMedia.name;
    }
}
