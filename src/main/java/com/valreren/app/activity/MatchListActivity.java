/*
 * Lists other attendees of the current event whose opposite match list overlaps the user's own. In
 * offer mode it searches the match_search column of other attendees for the user's offer ids. In
 * need mode it searches their match_offer column for the user's search ids. The selector at the
 * top holds the user's own match items: picking one narrows the search to that id, and the default
 * entry searches for any of them. updateList builds a MatchFilter from the current choice, passes
 * it under "matches" to the attendee-event repository and puts the resulting cursor in the
 * adapter, showing the empty message when the result has no rows.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.adapter.AttendeeListAdapter;
import com.valreren.app.filter.Filter;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.MatchItem;
import com.valreren.app.ui.widget.select.ListSelectableView;
import com.valreren.app.ui.widget.select.OnItemSelected;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MatchListActivity extends ValrerenDrawerActivity {

    public static final String I_OFFER = "com.valreren.app.activity.MatchListActivity.I_OFFER";

    private boolean i_offer = false;
    /**
     * Id of the match item picked in the selector, or null for all of the user's items.
     */
    String selectedMatch;
    Attendee attendee;
    TextView noMatchItems;
    AttendeeListAdapter attendeeListAdapter;

    /**
     * Captures the attendee, mode, chosen id and the user's item map when built, so updateList
     * creates a fresh instance on every refresh.
     */
    public class MatchFilter extends Filter {

        private Attendee attendee;
        private boolean i_offer;
        private String selectedMatch;
        LinkedHashMap<String, String> matchesList;

        public MatchFilter(Attendee attendee, boolean i_offer, String selectedMatch, LinkedHashMap<String, String> matchesList) {
            this.attendee = attendee;
            this.i_offer = i_offer;
            this.selectedMatch = selectedMatch;
            this.matchesList = matchesList;
        }

        @Override
        public String getValue() {
            return null;
        }

        @Override
        public void applyFilter(Where where) {

        }

        @Override
        public void applyFilter(QueryBuilder queryBuilder, Where where) throws SQLException {
            QueryBuilder attendeeQueryBuilder = MatchListActivity.this.valrerenContext
                    .getDatabaseManager()
                    .getAttendeeRepository()
                    .getDao()
                    .queryBuilder();
            where.and().ne("attendeeId", attendee.id);
            // Columns are crossed: a user who offers items is matched against attendees who search
            // for them, and vice versa.
            String columnName = i_offer ? "match_search" : "match_offer";

            // A single chosen item gives one LIKE condition, e.g. match_search LIKE '%"x"%' in offer
            // mode; the column holds a JSON array of ids, so the quotes keep "x" from matching "x2".
            if (selectedMatch != null) {
                attendeeQueryBuilder.where().like(columnName, "%\"" + selectedMatch + "\"%");
            } else if (matchesList.size() > 0) {
                Iterator<Map.Entry<String, String>> it = matchesList.entrySet().iterator();
                Where auxWhere = null;
                while (it.hasNext()) {
                    Map.Entry<String, String> pairs = it.next();
                    String id = pairs.getKey();
                    if (auxWhere == null){
                        auxWhere = attendeeQueryBuilder.where().like(columnName, "%\"" + id + "\"%");
                    } else {
                        auxWhere.or().like(columnName, "%\"" + id + "\"%");
                    }
                }
            } else {
                attendeeQueryBuilder.where().like(columnName, "%" + null + "%");
            }

            queryBuilder.leftJoin(attendeeQueryBuilder);

            Tools.logErrorMessage(queryBuilder.prepareStatementString());
        }
    }

    /**
     * Maps the user's own match item ids to names, in the order findByIds returns them. The keys
     * drive the OR filter in MatchFilter, and the same map fills the selector.
     */
    private LinkedHashMap<String, String> getMatchesList() {
        ArrayList<MatchItem> matchItems = null;
        if(i_offer){
            matchItems = (ArrayList<MatchItem>) valrerenContext.getDatabaseManager().getMatchItemRepository().findByIds(attendee.getMatchOfferIds(), null);
        }  else {
            matchItems = (ArrayList<MatchItem>) valrerenContext.getDatabaseManager().getMatchItemRepository().findByIds(attendee.getMatchSearchIds(), null);
        }

        LinkedHashMap<String, String> matchesList = new LinkedHashMap<String, String>();
        for (MatchItem m : matchItems) {
            matchesList.put(m.id, m.name);
        }

        return matchesList;
    }

    private void updateList() {
        HashMap<String, Filter> filters = new HashMap<>();
        MatchFilter matchFilter = new MatchFilter(attendee, i_offer, selectedMatch, getMatchesList());
        filters.put("matches", matchFilter);
        attendeeListAdapter.changeCursor(valrerenContext.getDatabaseManager().getAttendeeEventRepository().getAllByFilterCursor(valrerenContext.getCurrentAppEvent().id, filters, 0));
        // The empty-state text is shown exactly when the new cursor yields no rows.
        if (attendeeListAdapter.getCount() > 0) {
            noMatchItems.setVisibility(View.GONE);
        } else {
            noMatchItems.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The user's attendee must be loaded before updateList runs, since both the filter and
        // getMatchesList read it.
        attendee = valrerenContext.getUserManager().getUser().getAttendee();
        i_offer = getIntent().getBooleanExtra(I_OFFER, false);
        noMatchItems = (TextView) findViewById(R.id.noMatchItems);
        // Update view
        if (i_offer) {
            noMatchItems.setText(getString(R.string.match_no_item_i_offer));
        } else {
            noMatchItems.setText(getString(R.string.match_no_item_i_search));
        }

        ListView items = (ListView) findViewById(R.id.items);
        // The adapter starts without a cursor; the first updateList call below supplies one.
        attendeeListAdapter = new AttendeeListAdapter(this, null, 0);
        items.setAdapter(attendeeListAdapter);

        ListSelectableView listSelectableView = (ListSelectableView) findViewById(R.id.listSelectable);
        listSelectableView.initSelect1(getString(R.string.match_select_all_items), getMatchesList());
        listSelectableView.setSelectOnItemSelected(new OnItemSelected() {
            @Override
            public void selected(boolean checked, String key) {
                if (checked) {
                    // The selector's default entry maps back to null, meaning all of the user's
                    // items. An unchecked event leaves selectedMatch unchanged but still refreshes
                    // the list.
                    selectedMatch = key.equals("HashMapAdapter.default_value") ? null : key;
                }
                updateList();
            }
        });
        listSelectableView.disableSecondSelect();

        updateList();

        items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are read as Attendee objects, and the tapped attendee's id opens
                // AttendeeDetailActivity.
                Attendee attendee = (Attendee) parent.getAdapter().getItem(position);
                Intent intent = new Intent(MatchListActivity.this, AttendeeDetailActivity.class);
                intent.putExtra("id", attendee.id);
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_match_list;
    }

    @Override
    public boolean isActiveDrawer() {
        return false;
    }
}
