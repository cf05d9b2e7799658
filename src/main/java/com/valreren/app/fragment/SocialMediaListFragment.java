/*
 * Lists social media entries for the current event, with text search enabled and tag filtering
 * left empty. updateList asks the repository for all entries matching the current event id and the
 * inherited filters, replaces the adapter's items, and notifies the list to redraw.
 */
package com.valreren.app.fragment;

import android.widget.ListAdapter;

import com.valreren.app.adapter.SocialMediaListAdapter;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.filter.Filter;
import com.valreren.app.filter.SearchFilter;

public class SocialMediaListFragment extends ValrerenListFragment {

    @Override
    protected boolean hasSearch() {
        return true;
    }

    @Override
    protected ListAdapter getAdapter() {
       return new SocialMediaListAdapter(getActivity());
    }

    @Override
    protected Filter getQueryFilter(String query) {
        // Each search query becomes a SearchFilter that updateList passes to the repository
        // through the filters map.
        return new SearchFilter(query);
    }

    @Override
    public void initTagFilter(String tag) {
        // No tags for social media
    }

    @Override
    public void updateList() {
        // Relies on the list view's adapter being the BaseListAdapter subclass built in
        // getAdapter.
        BaseListAdapter adapter = (BaseListAdapter) listView.getAdapter();
        adapter.setItems(valrerenContext.getDatabaseManager().getSocialMediaRepository().getAllByFilter(valrerenContext.getCurrentAppEvent().id, filters));
        adapter.notifyDataSetChanged();
    }
}
