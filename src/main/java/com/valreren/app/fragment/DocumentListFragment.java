/*
 * Lists the documents of the current event for the category id passed in the arguments, with
 * search and tag filters stored in the inherited filters map. updateList reloads every matching
 * document into the adapter and redraws it.
 */
package com.valreren.app.fragment;

import android.widget.ListAdapter;

import com.valreren.app.adapter.DocumentListAdapter;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.filter.Filter;
import com.valreren.app.filter.SearchFilter;
import com.valreren.app.filter.Tag2Filter;

public class DocumentListFragment extends ValrerenListFragment {

    @Override
    protected ListAdapter getAdapter() {
        // The category id is read with the base fragment's argument key written out as a string.
        String arg = getArguments().getString("com.valreren.app.fragment.base.ValrerenBaseFragment.ARG_CATEGORY_ID");
        return new DocumentListAdapter(getActivity(), arg);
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
        // Replaces any earlier tag filter with one that matches documents linked to this tag id.
        filters.put("FILTER_TYPE_TAG",
                new Tag2Filter(valrerenContext.getDatabaseManager().getTag2DocumentRepository(), tagId));
    }

    @Override
    public void updateList() {
        BaseListAdapter adapter = (BaseListAdapter) listView.getAdapter();
        adapter.setItems(valrerenContext.getDatabaseManager().getDocumentRepository().getAllByFilter(
                valrerenContext.getCurrentAppEvent().id,
                filters));
        adapter.notifyDataSetChanged();

    }

}
