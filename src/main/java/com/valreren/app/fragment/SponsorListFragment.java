/*
 * Lists an event's sponsors grouped by their first tag, with search but no tag filter. updateList
 * builds one mixed list in which String entries are section headers and Sponsor entries are rows.
 * Tag groups come first, in the order their tag first appears. Untagged sponsors follow, after an
 * empty-string header. Example: A[Gold], B[], C[Silver], D[Gold] gives "Gold", A, D, "Silver", C,
 * "", B.
 */
package com.valreren.app.fragment;

import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.valreren.app.adapter.SponsorListAdapter;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.filter.Filter;
import com.valreren.app.filter.SearchFilter;
import com.valreren.app.model.Sponsor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SponsorListFragment extends ValrerenListFragment {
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
        // Tag filtering is not supported here, so no filter is added.
        return;
    }

    @Override
    protected ListAdapter getAdapter() {
        return new SponsorListAdapter(getActivity());
    }

    @Override
    public void updateList() {
        BaseAdapter adapter = (BaseListAdapter) listView.getAdapter();
        // Loads the current event's sponsors, narrowed by the active filters.
        List<Sponsor> list = (List<Sponsor>) valrerenContext.getDatabaseManager().getSponsorRepository().getAllByFilter(valrerenContext.getCurrentAppEvent().id, filters);

        List<Object> items = new LinkedList<>();
        LinkedHashMap<String, ArrayList<Sponsor>> tagMap = new LinkedHashMap<>();
        LinkedList<Sponsor> untaggedSponsors = new LinkedList<>();
        boolean hasTaggedSponsors = false;

        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            Sponsor sponsor = (Sponsor) iterator.next();

            // A null or empty tag list puts the sponsor in the untagged group.
            if (sponsor.getTagsObject() != null && sponsor.getTagsObject().size() > 0) {
                hasTaggedSponsors = true;

                // Only the first tag counts, so a sponsor with several tags appears once.
                String tag = (String) sponsor.getTagsObject().get(0);

                ArrayList<Sponsor> tagSponsors;

                if (tagMap.containsKey(tag)) {
                    tagSponsors = tagMap.get(tag);
                } else {
                    tagSponsors = new ArrayList<>();
                }

                tagSponsors.add(sponsor);
                // Needed for a newly created list. For an existing list it re-stores the same
                // object.
                tagMap.put(tag, tagSponsors);
            } else {
                untaggedSponsors.add(sponsor);
            }
        }

        Iterator it = tagMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ArrayList<Sponsor>> pair = (Map.Entry) it.next();

            items.add(pair.getKey());
            for (Iterator iterator = pair.getValue().iterator(); iterator.hasNext(); ) {
                final Sponsor sponsor = (Sponsor) iterator.next();
                items.add(sponsor);
            }
        }

        // The empty header appears only when both groups exist. A list of only untagged sponsors
        // gets no header at all.
        if (hasTaggedSponsors && untaggedSponsors.size() > 0) {
            items.add("");
        }

        for (Iterator iterator = untaggedSponsors.iterator(); iterator.hasNext(); ) {
            final Sponsor sponsor = (Sponsor) iterator.next();
            items.add(sponsor);
        }

        ((SponsorListAdapter) adapter).setItems(items);
        adapter.notifyDataSetChanged();
    }
}
