package com.valreren.app.fragment;

import android.widget.ListAdapter;

import com.valreren.app.adapter.NotificationListAdapter;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.filter.Filter;

/**
 * Notifications of the app that belong to no event, unread ones first.
 */
public class GlobalNotificationListFragment extends ValrerenListFragment {

    @Override
    protected ListAdapter getAdapter() {
        return new NotificationListAdapter(getActivity());
    }

    @Override
    protected Filter getQueryFilter(String query) {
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

    @Override
    public void updateList() {
        BaseListAdapter adapter = (BaseListAdapter) baseListAdapter;
        adapter.setItems(valrerenContext.getDatabaseManager().getNotificationRepository().getAllWithOutEvent());
        adapter.notifyDataSetChanged();
    }
}
