/*
 * Lists the speakers of the current event through a cursor-backed adapter, with text search and
 * tag filtering. Tag filters are stored in the inherited filters map under a fixed key. updateList
 * queries the speaker repository with the event id and those filters and swaps the resulting
 * cursor into the adapter.
 */
package com.valreren.app.fragment;

import android.database.Cursor;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;

import com.valreren.app.adapter.SpeakerListAdapter;
import com.valreren.app.filter.Filter;
import com.valreren.app.filter.SearchFilter;
import com.valreren.app.filter.Tag2Filter;

public class SpeakerListFragment extends ValrerenListFragment {

    Cursor cursor;

    protected ListAdapter getAdapter() {
        // The category id comes from the fragment arguments and is passed to the adapter. It is
        // null when the argument is absent.
        String categoryId = getArguments().getString("com.valreren.app.fragment.base.ValrerenBaseFragment.ARG_CATEGORY_ID");
        return new SpeakerListAdapter(getActivity(), cursor, 0, true, categoryId);
    }

    @Override
    protected Filter getQueryFilter(String filter) {
        return new SearchFilter(filter);
    }

    public void initTagFilter(String tag_id) {
        Tag2Filter tag2Filter = new Tag2Filter(valrerenContext.getDatabaseManager().getTag2SpeakerRepository(), tag_id);
        // With a fixed key, a new tag replaces any earlier tag filter rather than adding to it.
        filters.put("FILTER_TYPE_TAG", tag2Filter);
    }

    @Override
    protected boolean hasSearch() {
        return true;
    }

    /**
     * changeCursor swaps in the new cursor and closes the previous one, so repeated updates do not
     * leave old cursors open. baseListAdapter must be a CursorAdapter for the cast to work.
     */
    @Override
    public void updateList() {
        ((CursorAdapter)baseListAdapter).changeCursor(valrerenContext.getDatabaseManager().getSpeakerRepository().getAllByFilterCursor(valrerenContext.getCurrentAppEvent().id, filters));
    }
}
