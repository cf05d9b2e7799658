package com.valreren.app.activity;

import android.os.Bundle;

import com.valreren.app.activity.base.ValrerenDetailActivity;
import com.valreren.app.fragment.SocialMediaDetailFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;

/**
 * Host of the social media detail ("id"), opened from the social media list; the fragment opens
 * the URL and closes it.
 */
public class SocialMediaDetailActivity extends ValrerenDetailActivity {

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        SocialMediaDetailFragment fragment = new SocialMediaDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putString("id", getIntent().getStringExtra("id"));
        fragment.setArguments(arguments);
        return fragment;
    }
}
