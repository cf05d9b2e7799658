/*
 * Lists the current event's surveys with text search. Every refresh also applies a date filter,
 * and there is no tag filtering.
 */
package com.valreren.app.fragment;

import android.widget.ListAdapter;

import com.valreren.app.adapter.SurveyListAdapter;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.filter.Filter;
import com.valreren.app.filter.SearchFilter;
import com.valreren.app.filter.SurveyInDateFilter;

import java.util.List;

public class SurveyListFragment extends ValrerenListFragment {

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
        return;
    }

    @Override
    protected ListAdapter getAdapter() {
        return new SurveyListAdapter(getActivity());
    }

    @Override
    public void updateList() {
        // Stored under a fixed key on every refresh, so it replaces the previous instance instead
        // of adding another. Every query is therefore date-filtered.
        filters.put("FILTER_TYPE_SURVEY_IN_DATE", new SurveyInDateFilter());
        BaseListAdapter adapter = (BaseListAdapter) listView.getAdapter();
        List list = valrerenContext.getDatabaseManager().getSurveyRepository().getAllByFilter(valrerenContext.getCurrentAppEvent().id, filters);
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }
}
