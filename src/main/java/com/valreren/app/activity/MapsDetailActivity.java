package com.valreren.app.activity;

import android.os.Bundle;

import com.valreren.app.activity.base.ValrerenDetailActivity;
import com.valreren.app.fragment.MapDetailFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;

/**
 * Detail screen for one map, built from the intent that MapsListActivity sends.
 */
public class MapsDetailActivity extends ValrerenDetailActivity {

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        MapDetailFragment fragment = new MapDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putString("id", getIntent().getStringExtra("id"));
        fragment.setArguments(arguments);
        return fragment;
    }
}
