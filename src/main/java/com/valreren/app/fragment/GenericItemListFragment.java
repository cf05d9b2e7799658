package com.valreren.app.fragment;

import android.widget.ListAdapter;

import com.valreren.app.adapter.GenericItemListAdapter;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.filter.Filter;
import com.valreren.app.filter.SearchFilter;
import com.valreren.app.filter.Tag2Filter;
import com.valreren.app.model.Section;

import java.util.HashMap;

/**
 * Generic items of the section, in position order: those carrying one of the section's tags, or
 * every item of the event when the section has no tags.
 */
public class GenericItemListFragment extends ValrerenListFragment {

    @Override
    protected ListAdapter getAdapter() {
        return new GenericItemListAdapter(getActivity());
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
        filters.put(FILTER_TYPE_TAG, new Tag2Filter(valrerenContext.getDatabaseManager().getTag2GenericItemRepository(), tagId));
    }

    @Override
    public void updateList() {
        HashMap<String, Filter> query = filters;
        Section section = getSection();
        // Without a chosen tag, the section's own tags bound the list
        if (!filters.containsKey(FILTER_TYPE_TAG) && section != null && section.getTagsObject().size() > 0) {
            query = new HashMap<>(filters);
            query.put(FILTER_TYPE_TAG, new Tag2Filter(valrerenContext.getDatabaseManager().getTag2GenericItemRepository(), section.getTagsObject()));
        }
        BaseListAdapter adapter = (BaseListAdapter) listView.getAdapter();
        adapter.setItems(valrerenContext.getDatabaseManager().getGenericItemRepository().getAllByFilter(valrerenContext.getCurrentAppEvent().id, query));
        adapter.notifyDataSetChanged();
    }
}
