/*
 * Wraps a SurveyDetailFragment in the shared detail screen, built the same way as the other detail
 * hosts.
 */
package com.valreren.app.activity;

import android.os.Bundle;

import com.valreren.app.activity.base.ValrerenDetailActivity;
import com.valreren.app.fragment.SurveyDetailFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;

/**
 * Detail screen for one survey ("id"), built from the intent that SurveyListActivity sends.
 */
public class SurveyDetail2Activity extends ValrerenDetailActivity {

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        SurveyDetailFragment fragment = new SurveyDetailFragment();
        Bundle arguments = new Bundle();
        // Only the "id" extra is forwarded; any other extras on the intent are not passed to the
        // fragment.
        arguments.putString("id", getIntent().getStringExtra("id"));
        fragment.setArguments(arguments);
        return fragment;
    }
}
