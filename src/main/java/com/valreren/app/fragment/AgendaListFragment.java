/*
 * Shows a section's agenda items in a list, with a two-button bar that switches between the full
 * agenda and the user's favourite items ("my agenda"). The showMyAgenda flag drives the activity
 * title, the button colours, whether filters and search are offered, the empty-list message and
 * which query updateList runs. The flag is saved with the instance state and read back in
 * onViewStateRestored, and onResume then reapplies the mode. That reapplication relies on the
 * buttons already made in onCreateView. A long press on an item adds or removes it as a favourite,
 * asking for confirmation first when it overlaps another favourite.
 */
package com.valreren.app.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valreren.app.R;
import com.valreren.app.adapter.AgendaListAdapter;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.data.DatableComparator;
import com.valreren.app.filter.Filter;
import com.valreren.app.filter.MyAgendaFilter;
import com.valreren.app.filter.SearchFilter;
import com.valreren.app.filter.Tag2Filter;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class AgendaListFragment extends ValrerenListFragment {

    /**
     * Bundle key under which the current mode is saved and restored across recreation.
     */
    private static final String SHOW_MY_AGENDA = "com.valreren.app.fragment.AgendaListFragment.SHOW_MY_AGENDA";

    ViewGroup bottomActions;
    /**
     * False means the full agenda is shown; hasSearch, getNoItemsMessage and updateList all read
     * this flag, so flip it only through showMyAgenda or hideMyAgenda.
     */
    Boolean showMyAgenda = false;
    View buttonMyAgenda;
    View buttonAgenda;

    private String getTitleAgenda() {
        return getSection().name;
    }

    @SuppressLint("StringFormatMatches")
    private String getTitleMyAgenda() {
        return String.format(getString(R.string.my_agenda),  getSection().name);
    }

    /**
     * Switches to the full agenda: the agenda button gets the theme colour as its background with
     * final_color_1 text and icon, and the my-agenda button gets the inverse. Dereferences both
     * button fields, so renderAgendaButtons must have run first.
     */
    private void hideMyAgenda() {

        getActivity().setTitle(getTitleAgenda());

        showMyAgenda = false;

        buttonMyAgenda.setBackgroundColor(getResources().getColor(R.color.final_color_1));
        ((TextView) buttonMyAgenda.findViewById(R.id.myAgendaText)).setTextColor(Color.parseColor(ColorFaker.get_theme_ui_color()));
        Tools.applyColor((ImageView) buttonMyAgenda.findViewById(R.id.myAgendaImage), Color.parseColor(ColorFaker.get_theme_ui_color()));

        buttonAgenda.setBackgroundColor(Color.parseColor(ColorFaker.get_theme_ui_color()));
        ((TextView) buttonAgenda.findViewById(R.id.agendaText)).setTextColor(getResources().getColor(R.color.final_color_1));
        Tools.applyColor((ImageView) buttonAgenda.findViewById(R.id.agendaImage), getResources().getColor(R.color.final_color_1));

        showFilters();

        updateList();
    }

    /**
     * Inflates the two-button bar with no parent, so its layout params come from bottomActions
     * when it is added. It draws a rectangular border in the theme colour with a 1 dp stroke and
     * stores both buttons in fields for the mode switches to recolour.
     */
    private View renderAgendaButtons() {

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.agenda_buttons, null);

        ShapeDrawable border = new ShapeDrawable(new RectShape());
        border.getPaint().setColor(Color.parseColor(ColorFaker.getConfig().theme_ui_color));
        border.getPaint().setStrokeWidth(Tools.dpToPx(getContext(), 1));
        view.setBackgroundDrawable(border);

        buttonMyAgenda = view.findViewById(R.id.myAgendaButton);
        ((TextView) buttonMyAgenda.findViewById(R.id.myAgendaText)).setText(getTitleMyAgenda());

        buttonMyAgenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMyAgenda();
            }
        });

        buttonAgenda = view.findViewById(R.id.agendaButton);
        ((TextView) buttonAgenda.findViewById(R.id.agendaText)).setText(getTitleAgenda());

        buttonAgenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideMyAgenda();
            }
        });

        return view;
    }

    /**
     * Mirror of hideMyAgenda with the colours swapped. Filters are hidden because the my-agenda
     * query in updateList ignores the shared filters map and uses only MyAgendaFilter.
     */
    private void showMyAgenda() {

        getActivity().setTitle(getTitleMyAgenda());

        showMyAgenda = true;

        buttonMyAgenda.setBackgroundColor(Color.parseColor(ColorFaker.get_theme_ui_color()));
        ((TextView) buttonMyAgenda.findViewById(R.id.myAgendaText)).setTextColor(getResources().getColor(R.color.final_color_1));
        Tools.applyColor((ImageView) buttonMyAgenda.findViewById(R.id.myAgendaImage), getResources().getColor(R.color.final_color_1));

        buttonAgenda.setBackgroundColor(getResources().getColor(R.color.final_color_1));
        ((TextView) buttonAgenda.findViewById(R.id.agendaText)).setTextColor(Color.parseColor(ColorFaker.get_theme_ui_color()));
        Tools.applyColor((ImageView) buttonAgenda.findViewById(R.id.agendaImage), Color.parseColor(ColorFaker.get_theme_ui_color()));

        hideFilters();

        updateList();
    }

    /**
     * Confirmation shown when a new favourite overlaps another. The positive button toggles the
     * item, which adds it because this is only reached for items that are not yet favourites, and
     * then refreshes the adapter. The negative button does nothing.
     */
    @SuppressLint("StringFormatMatches")
    private void warningToAddFavourite(final AgendaItem agendaItem) {

        UITools.alertUser(
            getActivity(),
            String.format(getString(R.string.my_agenda_coincident_item), getSection().name),
            true,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    valrerenContext.getFavouriteManager().toggleFavourite(agendaItem.id, "agenda_item", valrerenContext.getCurrentAppEvent().id);
                    ((BaseListAdapter) baseListAdapter).notifyDataSetChanged();
                }
            },
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            },
            getString(R.string.add)
        );
    }

    @Override
    protected ListAdapter getAdapter() {
        // Category id comes from the fragment arguments under the base fragment's key and narrows
        // what the adapter shows.
        String category_id = getArguments().getString("com.valreren.app.fragment.base.ValrerenBaseFragment.ARG_CATEGORY_ID");
        return new AgendaListAdapter(getActivity(), category_id, false);
    }

    @SuppressLint("StringFormatMatches")
    @Override
    protected String getNoItemsMessage() {
        // In my-agenda mode the default empty message is replaced by one that names the section.
        return !showMyAgenda ? super.getNoItemsMessage() : String.format(getString(R.string.my_agenda_no_items_info_android), getSection().name);
    }

    @Override
    protected Filter getQueryFilter(String querySearch) {
        return new SearchFilter(querySearch);
    }

    @Override
    protected boolean hasSearch() {
        // Search is offered only for the full agenda; the favourites list has no search.
        return !showMyAgenda;
    }

    @Override
    public void initTagFilter(String selectedTagId) {
        // Stored under "FILTER_TYPE_TAG" in the shared filters map, which only the full-agenda
        // query in updateList uses.
        filters.put("FILTER_TYPE_TAG", new Tag2Filter(valrerenContext.getDatabaseManager().getTag2AgendaItemRepository(), selectedTagId));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View layout = super.onCreateView(inflater, container, savedInstanceState);

        // bottomActions lives in the activity's layout, not in this fragment's view, so it is
        // fetched from getActivity().
        bottomActions = (ViewGroup) getActivity().findViewById(R.id.bottomActions);

        if (!valrerenContext.getConfigBoolean("com.valreren.app.CNF_MY_AGENDA_ENABLED")) {
            bottomActions.setVisibility(View.GONE);
        }

        // The buttons are added even when the bar is hidden, because showMyAgenda and
        // hideMyAgenda, called from onResume, dereference them.
        bottomActions.addView(renderAgendaButtons());

        this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // With the feature off the long press is still consumed by returning true, so no
                // item click follows it.
                if (!valrerenContext.getConfigBoolean("com.valreren.app.CNF_MY_AGENDA_ENABLED")) {
                    return true;
                }

                // Rows that are not AgendaItem instances are ignored, though the press is still
                // consumed.
                Object adapterObject = parent.getItemAtPosition(position);

                if (adapterObject instanceof AgendaItem) {

                    AgendaItem agendaItem = (AgendaItem) adapterObject;
                    String agendaItemId = agendaItem.id;

                    // An existing favourite is removed without a check. A new one is added
                    // directly unless isAgendaItemOverlap reports a clash, in which case the
                    // dialog decides.
                    if (valrerenContext.getFavouriteManager().isFavourite("agenda_item", agendaItemId)) {
                        valrerenContext.getFavouriteManager().toggleFavourite(agendaItemId, "agenda_item", valrerenContext.getCurrentAppEvent().id);
                    } else {
                        if (!valrerenContext.getFavouriteManager().isAgendaItemOverlap(agendaItem)) {
                            valrerenContext.getFavouriteManager().toggleFavourite(agendaItemId, "agenda_item", valrerenContext.getCurrentAppEvent().id);
                        } else {
                            warningToAddFavourite(agendaItem);
                        }
                    }

                    // Runs at once, even while the overlap dialog is still open, so the list shows
                    // the state before the user answers it.
                    updateList();
                }

                return true;
            }
        });

        return layout;
    }

    @Override
    public void onResume() {

        super.onResume();

        // Reapplies the mode on every resume, restoring the title, colours, filter visibility and
        // list after a restore or on return to the screen.
        if (showMyAgenda) {
            showMyAgenda();
        } else {
            hideMyAgenda();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SHOW_MY_AGENDA, showMyAgenda);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // onViewStateRestored runs before onResume, so the restored flag is the one onResume
            // applies.
            showMyAgenda = savedInstanceState.getBoolean(SHOW_MY_AGENDA);
        }
    }

    @Override
    public void updateList() {

        // The active day is looked up per section type, taken from the hosting activity's intent
        // extra "section_type".
        String sectionId = getActivity().getIntent().getStringExtra("section_type");

        Long day = valrerenContext.getTagManager().getActiveDay(sectionId);

        // Clears any leftover custom filter so it does not narrow the full-agenda query. The
        // my-agenda branch builds its own map holding only MyAgendaFilter, so tag and search
        // filters never apply to it.
        if (filters.containsKey("FILTER_CUSTOM")) {
            filters.remove("FILTER_CUSTOM");
        }

        ArrayList<AgendaItem> myAgenda = showMyAgenda ?
                                           valrerenContext.getDatabaseManager().getAgendaRepository().getAllByFilter(
                                               valrerenContext.getCurrentAppEvent().id,
                                               new HashMap<String, Filter>() {
                                                    {
                                                        put("FILTER_CUSTOM", new MyAgendaFilter());
                                                    }
                                               }
                                           )
                                           :
                                           valrerenContext.getDatabaseManager().getAgendaRepository().getAllByFilter(valrerenContext.getCurrentAppEvent().id, filters);

        // groupInDays returns a raw List, and its elements are treated as DatableComparator below.
        List agenda = valrerenContext.getAgendaItemManager().groupInDays(myAgenda);

        List<DatableComparator> currentDayAgenda = new ArrayList<>();

        // Keep only the entries that fall within the active day
        if (!showMyAgenda && day != null && day != 0) {

            // Keeps each element whose date falls in [day, day + 1 calendar day). For example, if
            // day is local midnight on 10 March, it keeps dates from 10 March 00:00 up to, but not
            // including, 11 March 00:00. The filter is skipped in my-agenda mode and when day is
            // null or 0.
            for (DatableComparator agd: (List<DatableComparator>) agenda) {

                // The calendar is rebuilt for each element because add mutates it; reusing one
                // would move the window forward a day on every pass.
                GregorianCalendar startCal = new GregorianCalendar();
                startCal.setTime(new Date(day));

                if (agd.getDateToCompare().compareTo(startCal.getTime()) >= 0) {
                    startCal.add(Calendar.DATE, 1);
                    if (agd.getDateToCompare().compareTo(startCal.getTime()) < 0) {
                        currentDayAgenda.add(agd);
                    }
                }
            }

            // Replaces the grouped list with the filtered one, which may be empty if nothing falls
            // on that day.
            agenda = currentDayAgenda;
        }

        ((BaseListAdapter) baseListAdapter).setItems(agenda);
        ((BaseListAdapter) baseListAdapter).notifyDataSetChanged();
    }
}
