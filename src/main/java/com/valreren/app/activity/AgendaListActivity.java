/*
 * Sets up the agenda screen on top of ValrerenListActivity: it supplies an AgendaListFragment as
 * the list, an AgendaItemDetailFragment as the detail, and turns on both the tag and the day
 * menus. The tag menu is read from the tag-to-agenda-item repository for the current event, and is
 * limited to one category when the intent carries one. The day menu starts with 0, followed by
 * each distinct day start of the event's items. A tapped row passes its AgendaItem id to the
 * detail under "id".
 */
package com.valreren.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import com.valreren.app.activity.base.ValrerenListActivity;
import com.valreren.app.adapter.DayMenuAdapter;
import com.valreren.app.adapter.TagMenuAdapter;
import com.valreren.app.adapter.header.AgendaDayHeader;
import com.valreren.app.fragment.AgendaItemDetailFragment;
import com.valreren.app.fragment.AgendaListFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.model.AgendaItem;

import java.util.ArrayList;

/**
 * The agenda of the section: AgendaListFragment narrowed by a tag and a day of the event; a tap
 * opens the item's detail.
 */
public class AgendaListActivity extends ValrerenListActivity {

    @Override
    protected Fragment getListFragment() {
        return new AgendaListFragment();
    }

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        return new AgendaItemDetailFragment();
    }

    @Override
    protected void populateArguments(Bundle arguments, AdapterView<?> parent, View view, int position, long id) {
        // The adapter row must be an AgendaItem. Its id is the only argument the detail fragment
        // gets here.
        arguments.putString("id", ((AgendaItem) parent.getAdapter().getItem(position)).id);
    }

    @Override
    public boolean isTagsEnabled() {
        return true;
    }

    @Override
    public boolean isDaysEnabled() {
        return true;
    }

    @Override
    protected ListAdapter getTagAdapter() {
        TagMenuAdapter adapter = new TagMenuAdapter(this);
        // The category comes as an extra under HomeActivity's key. Without it, the tags of every
        // category of the event are listed.
        String categoryId = getIntent().getStringExtra("com.valreren.app.activity.HomeActivity.CATEGORY_ID");
        if (categoryId != null) {
            adapter.setItems(valrerenContext.getDatabaseManager().getTag2AgendaItemRepository().findAllTag2ByCategory(valrerenContext.getCurrentAppEvent().id, categoryId));
        } else {
            adapter.setItems(valrerenContext.getDatabaseManager().getTag2AgendaItemRepository().findAllTag2(valrerenContext.getCurrentAppEvent().id));
        }
        adapter.notifyDataSetChanged();
        return adapter;
    }

    /**
     * 0 (all days) and the start of each day that has items, as the list's day headers read it.
     */
    @Override
    protected DayMenuAdapter getDaysAdapter() {
        DayMenuAdapter adapter = new DayMenuAdapter(this);
        ArrayList<Long> days = new ArrayList<Long>();
        // 0 stays first so the menu always offers the no-day choice, even when the event has no
        // items.
        days.add(0L);
        for (AgendaItem item : valrerenContext.getDatabaseManager().getAgendaRepository().getAll(valrerenContext.getCurrentAppEvent().id)) {
            // The item's dateFrom is reduced to its day by AgendaItemManager.getDay.
            // AgendaDayHeader's compare date then gives the millisecond value the list's headers
            // use.
            Long day = new AgendaDayHeader(valrerenContext.getAgendaItemManager().getDay(item.dateFrom)).getDateToCompare().getTime();
            // Long.equals makes items on the same day add one entry only. Days stay in the order
            // the repository returns the items, not sorted.
            if (!days.contains(day)) {
                days.add(day);
            }
        }
        adapter.setItems(days);
        adapter.notifyDataSetChanged();
        return adapter;
    }
}
