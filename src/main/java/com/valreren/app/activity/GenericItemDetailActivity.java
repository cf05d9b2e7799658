package com.valreren.app.activity;

import android.os.Bundle;

import com.valreren.app.activity.base.ValrerenDetailActivity;
import com.valreren.app.fragment.GenericItemDetailFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;

/**
 * Detail screen for one generic item, built from the intent that GenericItemListActivity sends
 * ("id" and whether to show the tags).
 */
public class GenericItemDetailActivity extends ValrerenDetailActivity {

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        GenericItemDetailFragment fragment = new GenericItemDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putString("id", getIntent().getStringExtra("id"));
        arguments.putBoolean("show_tags", getIntent().getBooleanExtra("show_tags", true));
        fragment.setArguments(arguments);
        return fragment;
    }
}
