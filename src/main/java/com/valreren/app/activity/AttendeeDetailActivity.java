package com.valreren.app.activity;

import android.os.Bundle;

import com.valreren.app.activity.base.ValrerenDetailActivity;
import com.valreren.app.fragment.AttendeeDetailFragment;
import com.valreren.app.fragment.AttendeeListFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;

/**
 * Detail screen for one attendee ("id"); the sort mode of the list it came from (FILTER_TYPE) is
 * handed on to the tag lists it opens.
 */
public class AttendeeDetailActivity extends ValrerenDetailActivity {

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        AttendeeDetailFragment fragment = new AttendeeDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putString("id", getIntent().getStringExtra("id"));
        arguments.putInt(AttendeeListFragment.FILTER_TYPE, getIntent().getIntExtra(AttendeeListFragment.FILTER_TYPE,
                AttendeeListFragment.ATTENDEE_LIST_FILTER_TYPE_NAME));
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected String getFavouriteType() {
        return "attendee";
    }
}
