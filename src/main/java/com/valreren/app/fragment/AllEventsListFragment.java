/*
 * Lists the app events that are not yet downloaded, grouped for display, with search. Each
 * updateList puts NotDownloadedFilter under "FILTER_CUSTOM", replacing any earlier one. It then
 * queries the event repository with the shared filters map, so a search filter held there narrows
 * the result as well. Tag filtering is not used.
 */
package com.valreren.app.fragment;

import android.widget.ListAdapter;

import com.valreren.app.adapter.AppEventAdapter;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.filter.Filter;
import com.valreren.app.filter.SearchFilter;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;

public class AllEventsListFragment extends ValrerenListFragment {

    @Override
    protected ListAdapter getAdapter() {
        return new AppEventAdapter(getActivity());
    }

    @Override
    protected Filter getQueryFilter(String querySearch) {
        return new SearchFilter(querySearch);
    }

    @Override
    public void updateList() {

        filters.put("FILTER_CUSTOM", new NotDownloadedFilter());

        // The repository result is cast to ArrayList before being grouped into sections.
        ArrayList events = (ArrayList) valrerenContext.getDatabaseManager().getAppEventRepository().getAllByFilter(filters);
        LinkedList<Object> sectionedEvents = valrerenContext.getAppEventManager().groupEvents(events);

        // The adapter is taken from the list view rather than from a field.
        BaseListAdapter listViewAdapter = (BaseListAdapter) listView.getAdapter();
        listViewAdapter.setItems(sectionedEvents);
        listViewAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean hasSearch() {
        return true;
    }

    @Override
    public void initTagFilter(String selectedTagId) {
        // not used
    }

    /**
     * Restricts the query to rows with downloaded = false and sorts them by dateFrom ascending.
     * The Where-only overload adds nothing, and getValue returns null.
     */
    private class NotDownloadedFilter extends Filter {

        @Override
        public void applyFilter(QueryBuilder queryBuilder, Where where) throws SQLException {
            where.and(where, where.eq("downloaded", false));
            queryBuilder.orderBy("dateFrom", true);
        }

        @Override
        public void applyFilter(Where where) {

        }

        @Override
        public String getValue() {
            return null;
        }
    }
}
