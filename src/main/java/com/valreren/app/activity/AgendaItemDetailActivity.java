package com.valreren.app.activity;

import android.os.Bundle;

import com.valreren.app.activity.base.ValrerenDetailActivity;
import com.valreren.app.fragment.AgendaItemDetailFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;

/**
 * Detail screen for one agenda item ("id"), opened from the agenda, the favourites and a
 * speaker's detail.
 */
public class AgendaItemDetailActivity extends ValrerenDetailActivity {

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        AgendaItemDetailFragment fragment = new AgendaItemDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putString("id", getIntent().getStringExtra("id"));
        fragment.setArguments(arguments);
        return fragment;
    }
}
