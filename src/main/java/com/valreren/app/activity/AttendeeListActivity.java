/*
 * Sets up the attendee screen on top of ValrerenListActivity, with tag filtering only. Each resume
 * registers an Otto listener and, when online, launches ApiAttendeeSyncTask for the current event.
 * An AttendeeSynEvent then reloads the list fragment and rebuilds the tag menu. The sort mode the
 * fragment currently uses is passed to the detail, both as an intent extra and in two-pane
 * arguments.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import com.valreren.app.activity.base.ValrerenListActivity;
import com.valreren.app.adapter.DayMenuAdapter;
import com.valreren.app.adapter.TagMenuAdapter;
import com.valreren.app.api.ApiAttendeeSyncTask;
import com.valreren.app.event.AttendeeSynEvent;
import com.valreren.app.fragment.AttendeeDetailFragment;
import com.valreren.app.fragment.AttendeeListFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.model.Attendee;
import com.valreren.app.utils.Tools;
import com.squareup.otto.Subscribe;

/**
 * Attendees of the current event, filtered by their tags. The list is re-synced each time the
 * screen resumes and refreshed when the sync ends. The intent may choose the list type
 * (SELECTED_LIST_TYPE_ITEM, e.g. "meetings") and the sort mode (FILTER_TYPE).
 */
public class AttendeeListActivity extends ValrerenListActivity {

    /**
     * One listener object is kept, so onPause unregisters the same instance onResume registered.
     */
    private Listener listener = new Listener();

    public class Listener {
        @Subscribe
        public void onAttendeeSynEvent(AttendeeSynEvent event) {
            // A sync can change both the attendees and their tags, so both the list and the tag
            // menu are redrawn.
            listFragment.updateList();
            initTagMenu();
        }
    }

    @Override
    protected Fragment getListFragment() {
        AttendeeListFragment fragment = new AttendeeListFragment();
        Bundle args = new Bundle();
        // With no FILTER_TYPE in the intent, the list sorts by name.
        args.putInt(AttendeeListFragment.FILTER_TYPE, getIntent().getIntExtra(AttendeeListFragment.FILTER_TYPE,
                AttendeeListFragment.ATTENDEE_LIST_FILTER_TYPE_NAME));
        String listType = getIntent().getStringExtra(AttendeeListFragment.SELECTED_LIST_TYPE_ITEM);
        // The list type is set only when the intent names one. Otherwise the fragment's own
        // default applies.
        if (listType != null) {
            args.putString(AttendeeListFragment.SELECTED_LIST_TYPE_ITEM, listType);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        return new AttendeeDetailFragment();
    }

    @Override
    protected ListAdapter getTagAdapter() {
        TagMenuAdapter adapter = new TagMenuAdapter(this);
        adapter.setItems(valrerenContext.getDatabaseManager().getTagRepository().getAll(valrerenContext.getCurrentAppEvent().id));
        adapter.notifyDataSetChanged();
        return adapter;
    }

    @Override
    protected DayMenuAdapter getDaysAdapter() {
        // There is no day menu, which isDaysEnabled also reports.
        return null;
    }

    @Override
    public boolean isTagsEnabled() {
        return true;
    }

    @Override
    public boolean isDaysEnabled() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Events are only received between onResume and onPause. A sync that ends while the screen
        // is paused is not applied until the next resume syncs again.
        register(listener);
        // Offline, the sync is skipped silently, with no alert, and the stored attendees stay
        // shown.
        if (Tools.existConnection(this)) {
            managerTask.addTask(new ApiAttendeeSyncTask(null, valrerenContext.getCurrentAppEvent()));
            managerTask.launch();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregister(listener);
    }

    @Override
    protected void initIntent(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = getDetailIntent(this, AttendeeDetailActivity.class);
        intent.putExtra("id", ((Attendee) parent.getAdapter().getItem(position)).id);
        // The fragment's current sort mode is passed, not the intent's starting one, so a mode
        // changed on the list carries over.
        intent.putExtra(AttendeeListFragment.FILTER_TYPE, ((AttendeeListFragment) listFragment).getFilterType());
        startActivity(intent);
    }

    @Override
    protected void populateArguments(Bundle arguments, AdapterView<?> parent, View view, int position, long id) {
        arguments.putString("id", ((Attendee) parent.getAdapter().getItem(position)).id);
        // In two-pane mode the same id and sort mode go to the detail fragment as arguments
        // instead of an intent.
        arguments.putInt(AttendeeListFragment.FILTER_TYPE, ((AttendeeListFragment) listFragment).getFilterType());
    }
}
