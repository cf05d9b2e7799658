/*
 * Lists the current user's own documents within the attendee detail screen, with search and tag
 * filtering turned off. updateList reads the documents JSON stored on the logged-in user's
 * attendee, parses it with Gson into AttendeeDocument objects, and hands them to the adapter made
 * by getAdapter.
 */
package com.valreren.app.fragment;

import android.widget.ListAdapter;

import com.valreren.app.adapter.AttendeeDocumentListAdapter;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.filter.Filter;
import com.valreren.app.model.AttendeeDocument;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AttendeeDocumentListFragment extends ValrerenListFragment {
    @Override
    protected ListAdapter getAdapter() {
        return new AttendeeDocumentListAdapter(getActivity());

    }

    @Override
    protected Filter getQueryFilter(String query) {
        // Document search not implemented
        return null;
    }

    @Override
    protected boolean hasSearch() {
        return false;
    }

    @Override
    public void initTagFilter(String tagId)
    {
        // Nothing to do
    }

    @Override
    public void updateList() {
        // The cast needs the adapter from getAdapter to extend BaseListAdapter.
        BaseListAdapter mAdapter = (BaseListAdapter)listView.getAdapter();

        // The anonymous TypeToken keeps the generic element type, so Gson builds AttendeeDocument
        // objects and not plain maps.
        List<AttendeeDocument> attendeeDocuments = new Gson().<ArrayList<AttendeeDocument>>fromJson(valrerenContext.getUserManager().getUser().getAttendee().documents, new TypeToken<ArrayList<AttendeeDocument>>(){}.getType());

        mAdapter.setItems(attendeeDocuments);
        // Notifies the adapter after setItems so the list redraws with the new documents.
        mAdapter.notifyDataSetChanged();
    }
}
