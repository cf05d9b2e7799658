/*
 * Lists the current event's videos for the category id passed in the fragment arguments. It
 * supports text search and a tag filter that checks tags through the tag-to-video repository.
 */
package com.valreren.app.fragment;

import android.widget.ListAdapter;

import com.valreren.app.adapter.VideoListAdapter;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.filter.Filter;
import com.valreren.app.filter.SearchFilter;
import com.valreren.app.filter.Tag2Filter;
import com.valreren.app.fragment.base.ValrerenBaseFragment;

public class VideoListFragment extends ValrerenListFragment {

    @Override
    protected ListAdapter getAdapter() {
        // getArguments must be non-null here. A missing category id comes back as null from
        // getString.
        String categoryId = getArguments().getString(ValrerenBaseFragment.ARG_CATEGORY_ID);
        return new VideoListAdapter(getActivity(), categoryId);
    }

    @Override
    protected Filter getQueryFilter(String query) {
        return new SearchFilter(query);
    }

    @Override
    protected boolean hasSearch() {
        return true;
    }

    @Override
    public void initTagFilter(String tagId) {
        // Uses a fixed key, so only one tag filter is active, and a later call replaces the
        // earlier one.
        this.filters.put("FILTER_TYPE_TAG", new Tag2Filter(valrerenContext.getDatabaseManager().getTag2VideoRepository(), tagId));
    }

    @Override
    public void updateList() {
        BaseListAdapter adapter = (BaseListAdapter) listView.getAdapter();
        adapter.setItems(valrerenContext.getDatabaseManager().getVideoRepository().getAllByFilter(valrerenContext.getCurrentAppEvent().id, filters));
        adapter.notifyDataSetChanged();
    }
}
