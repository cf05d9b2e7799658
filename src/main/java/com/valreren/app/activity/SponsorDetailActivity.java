/*
 * Wraps a SponsorDetailFragment in the shared detail screen, passing on the sponsor id it was
 * started with.
 */
package com.valreren.app.activity;

import android.os.Bundle;

import com.valreren.app.activity.base.ValrerenDetailActivity;
import com.valreren.app.fragment.SponsorDetailFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;

/**
 * Detail screen for one sponsor ("id"), opened from the sponsors' banners of the home.
 */
public class SponsorDetailActivity extends ValrerenDetailActivity {

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        SponsorDetailFragment fragment = new SponsorDetailFragment();
        Bundle arguments = new Bundle();
        // The intent's "id" extra is copied under the same key into the fragment's arguments.
        arguments.putString("id", getIntent().getStringExtra("id"));
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Tags this screen's favourites as sponsors; unlike the speaker screen, no note type is given
     * here.
     */
    @Override
    protected String getFavouriteType() {
        return "sponsor";
    }
}
