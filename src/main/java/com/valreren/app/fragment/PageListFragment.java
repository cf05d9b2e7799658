/*
 * Shows the pages of the current app event through the list machinery of ValrerenListFragment. The
 * adapter is built for the optional category argument, the search text becomes a SearchFilter, and
 * the active tag becomes a Tag2Filter over the tag-to-page repository. updateList then queries the
 * page repository with every filter in the map and refreshes the adapter.
 */
package com.valreren.app.fragment;

import android.widget.ListAdapter;

import com.valreren.app.adapter.PageListAdapter;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.filter.Filter;
import com.valreren.app.filter.SearchFilter;
import com.valreren.app.filter.Tag2Filter;
import com.valreren.app.fragment.base.ValrerenBaseFragment;

/**
 * Page list of the current event, searchable and filtered by tags and an optional category.
 */
public class PageListFragment extends ValrerenListFragment {

    @Override
    protected ListAdapter getAdapter() {
        return new PageListAdapter(getActivity(), getArguments().getString(ValrerenBaseFragment.ARG_CATEGORY_ID));
    }

    @Override
    protected boolean hasSearch() {
        return true;
    }

    @Override
    protected Filter getQueryFilter(String query) {
        return new SearchFilter(query);
    }

    @Override
    public void initTagFilter(String tagId) {
        // The key equals FILTER_TYPE_TAG, so onResume's removal of that constant clears this
        // filter when no tag is active.
        filters.put("FILTER_TYPE_TAG", new Tag2Filter(valrerenContext.getDatabaseManager().getTag2PageRepository(), tagId));
    }

    @Override
    public void updateList() {
        BaseListAdapter adapter = (BaseListAdapter) listView.getAdapter();
        adapter.setItems(valrerenContext.getDatabaseManager().getPageRepository().getAllByFilter(valrerenContext.getCurrentAppEvent().id, filters));
        // This also fires the data set observer registered in onCreateView, which refreshes the
        // empty-list message.
        adapter.notifyDataSetChanged();
    }
}
