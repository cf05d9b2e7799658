/*
 * Lists notifications with no search and no tag filtering. updateList takes its items from
 * getNotifications, a hook that subclasses override to change the source. The global notification
 * screen overrides it, while this default covers the current event.
 */
package com.valreren.app.fragment;

import android.widget.ListAdapter;

import com.valreren.app.adapter.NotificationListAdapter;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.filter.Filter;

import java.util.List;

/**
 * Notifications of the current event, unread ones first.
 */
public class NotificationListFragment extends ValrerenListFragment {

    @Override
    protected ListAdapter getAdapter() {
        return new NotificationListAdapter(getActivity());
    }

    @Override
    protected Filter getQueryFilter(String query) {
        // There is no search, so no query filter is built.
        return null;
    }

    @Override
    protected boolean hasSearch() {
        return false;
    }

    @Override
    public void initTagFilter(String tagId) {
        // no tags
    }

    /**
     * Default source: the current event's notifications; override to list a different set.
     */
    protected List getNotifications() {
        return valrerenContext.getDatabaseManager().getNotificationRepository().getAll(valrerenContext.getCurrentAppEvent().id);
    }

    @Override
    public void updateList() {
        // Refreshes the adapter field kept by the base class, instead of reading it back from the
        // list view.
        BaseListAdapter adapter = (BaseListAdapter) baseListAdapter;
        adapter.setItems(getNotifications());
        adapter.notifyDataSetChanged();
    }
}
