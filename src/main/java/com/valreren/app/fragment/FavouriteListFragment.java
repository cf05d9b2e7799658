/*
 * updateList builds one mixed list of Header objects and model objects for the current event. It
 * goes through speakers, agenda items, exhibitors, attendees and sponsors in that order. For each
 * type it asks that type's manager for favourites using the shared filters map. Search runs inside
 * updateList, which builds the query filter from textSearch itself.
 */
package com.valreren.app.fragment;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListAdapter;

import com.valreren.app.R;
import com.valreren.app.adapter.FavouriteListAdapter;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.adapter.header.Header;
import com.valreren.app.filter.Filter;
import com.valreren.app.filter.SearchFilter;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.Exhibitor;
import com.valreren.app.model.Section;
import com.valreren.app.model.Speaker;
import com.valreren.app.model.Sponsor;

import java.util.ArrayList;

/**
 * Favourites screen. It groups favourite speakers, agenda items, exhibitors, attendees and
 * sponsors, each under a header. A group with no matches gets no header.
 */
public class FavouriteListFragment extends ValrerenListFragment {

    @Override
    protected boolean hasSearch() {
        return true;
    }

    @Override
    protected ListAdapter getAdapter() {
        return new FavouriteListAdapter(getActivity());
    }

    @Override
    protected Filter getQueryFilter(String query) {
        // No filter is returned here; updateList puts a SearchFilter built from textSearch into
        // the map directly.
        return null;
    }

    /**
     * Left empty: favourites are filtered only by the search text, never by tag.
     */
    @Override
    public void initTagFilter(String sourceType) {

    }

    @Override
    public void updateList() {
        // The adapter is taken from the list view and cast, so it must be a BaseListAdapter.
        BaseListAdapter adapter = (BaseListAdapter) listView.getAdapter();
        // A raw list, since it holds Header entries between model objects of five different types.
        ArrayList items = new ArrayList();

        // put replaces the entry under the same key, so each manager call sees exactly one query
        // filter; with search text "ana", all five groups are filtered by "ana".
        filters.put("FILTER_TYPE_QUERY", new SearchFilter(textSearch));
        ArrayList<Speaker> speakers = valrerenContext.getSpeakerManager().getFromFavourites(valrerenContext.getCurrentAppEvent().id, filters);
        if (speakers.size() > 0) {
            // The header uses the name of this event's section of type "speakers" when one exists,
            // and otherwise the built-in string.
            Section section = valrerenContext.getDatabaseManager().getSectionRepository().findOneByType("speakers", valrerenContext.getCurrentAppEvent().id);
            items.add(new Header(section != null ? section.name : getString(R.string.speakers)));
            for (Speaker speaker : speakers) {
                items.add(speaker);
            }
        }

        filters.put("FILTER_TYPE_QUERY", new SearchFilter(textSearch));
        ArrayList<AgendaItem> agendaItems = valrerenContext.getAgendaItemManager().getFromFavourites(valrerenContext.getCurrentAppEvent().id, filters);
        if (agendaItems.size() > 0) {
            Section section = valrerenContext.getDatabaseManager().getSectionRepository().findOneByType("agenda", valrerenContext.getCurrentAppEvent().id);
            items.add(new Header(section != null ? section.name : getString(R.string.agenda)));
            // addAll has the same effect as the item-by-item loops used for the other groups.
            items.addAll(agendaItems);
        }

        filters.put("FILTER_TYPE_QUERY", new SearchFilter(textSearch));
        ArrayList<Exhibitor> exhibitors = valrerenContext.getExhibitorManager().getFromFavourites(valrerenContext.getCurrentAppEvent().id, filters);
        if (exhibitors.size() > 0) {
            // The section type looked up here is "exhibitor", the same string the detail screen
            // returns as its section type.
            Section section = valrerenContext.getDatabaseManager().getSectionRepository().findOneByType("exhibitor", valrerenContext.getCurrentAppEvent().id);
            items.add(new Header(section != null ? section.name : getString(R.string.exhibitors)));
            for (Exhibitor exhibitor : exhibitors) {
                items.add(exhibitor);
            }
        }

        filters.put("FILTER_TYPE_QUERY", new SearchFilter(textSearch));
        ArrayList<Attendee> attendees = valrerenContext.getAttendeeManager().getFromFavourites(valrerenContext.getCurrentAppEvent().id, filters);
        if (attendees.size() > 0) {
            Section section = valrerenContext.getDatabaseManager().getSectionRepository().findOneByType("attendees", valrerenContext.getCurrentAppEvent().id);
            items.add(new Header(section != null ? section.name : getString(R.string.attendees)));
            for (Attendee attendee : attendees) {
                items.add(attendee);
            }
        }

        filters.put("FILTER_TYPE_QUERY", new SearchFilter(textSearch));
        ArrayList<Sponsor> sponsors = valrerenContext.getSponsorManager().getFromFavourites(valrerenContext.getCurrentAppEvent().id, filters);
        if (sponsors.size() > 0) {
            Section section = valrerenContext.getDatabaseManager().getSectionRepository().findOneByType("sponsors", valrerenContext.getCurrentAppEvent().id);
            items.add(new Header(section != null ? section.name : getString(R.string.sponsors)));
            for (Sponsor sponsor : sponsors) {
                items.add(sponsor);
            }
        }

        // The whole list is replaced on each call, then the adapter is told to redraw.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected String getNoItemsMessage() {
        // Shown by the base list when there are no favourites.
        return getString(R.string.no_favorites_warning);
    }

    @Override
    protected void configureCABMenu(Menu menu) {
        super.configureCABMenu(menu);
        // The first item of the base class's menu is hidden, so this depends on that item's
        // position staying first.
        MenuItem item0 = menu.getItem(0);
        item0.setVisible(false);
    }
}
