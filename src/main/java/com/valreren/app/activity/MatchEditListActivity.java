/*
 * Lets the user toggle match items and save them as either their search list or their offer list,
 * as chosen by the I_SEARCH extra. The working selection is a list of match item ids. It starts
 * from the attendee's stored ids, or from saved instance state after recreation. Each tap on a row
 * adds or removes that id and redraws the adapter. Save sends the selection through
 * apiTaskFragment, and when action 37 finishes, a toast is shown and the screen closes.
 */
package com.valreren.app.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.adapter.MatchListAdapter;
import com.valreren.app.model.MatchItem;
import com.valreren.app.model.User;

import java.util.ArrayList;

public class MatchEditListActivity extends ValrerenActionBarActivity {

    public static final String I_SEARCH = "com.valreren.app.activity.MatchEditListActivity.I_SEARCH";

    /**
     * Read from the intent in onCreate. It decides the title, which attendee id list is loaded and
     * which list the save updates.
     */
    private boolean i_search = false;
    /**
     * Ids of the checked match items. The adapter receives this list through setSelected, and it
     * survives recreation under STATE_SELECTED.
     */
    private ArrayList<String> selected = new ArrayList<>();
    private static final String STATE_SELECTED = "com.valreren.app.activity.MatchEditListActivity.STATE_SELECTED";

    private MatchListAdapter adapter;
    private ListView matchListView;

    /**
     * Reads the user's stored ids for the current mode: search ids when i_search is true, offer
     * ids otherwise.
     */
    private ArrayList<String> getSelectedFromUser() {
        User user = valrerenContext.getUserManager().getUser();
        if (i_search) {
            return user.getAttendee().getMatchSearchIds();
        } else {
            return user.getAttendee().getMatchOfferIds();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_match_edit_list);
        // getExtras() is dereferenced directly, so this activity must be started with extras, as
        // MatchEditActivity does with I_SEARCH.
        i_search = getIntent().getExtras().getBoolean(I_SEARCH);
        if (i_search) {
            setTitle(R.string.match_i_search_button);
        } else {
            setTitle(R.string.match_i_offer_button);
        }

        // Saved state takes priority, so after a rotation the unsaved toggles are kept instead of
        // being reset to the stored ids.
        if (savedInstanceState != null) {
            selected = savedInstanceState.getStringArrayList(STATE_SELECTED);
        } else {
            selected = getSelectedFromUser();
        }

        matchListView = (ListView) findViewById(R.id.match_list);
        adapter = new MatchListAdapter(this);
        adapter.setSelected(selected);
        // Set all MatchItems in adapter
        @SuppressWarnings("unchecked")
        ArrayList<MatchItem> items = (ArrayList<MatchItem>) valrerenContext.getDatabaseManager().getMatchItemRepository().getAll();
        adapter.setItems(items);
        matchListView.setAdapter(adapter);
        matchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MatchItem match = (MatchItem) parent.getAdapter().getItem(position);
                // Toggle example: with selected = [a, b], tapping b leaves [a] and tapping c gives
                // [a, c]. remove is given the String id, so it removes that id, not an index.
                if (selected.contains(match.id)) {
                    selected.remove(match.id);
                } else {
                    selected.add(match.id);
                }
                adapter.setSelected(selected);
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save:
                // Without a connection the user is alerted and nothing is sent, but the save item
                // is still reported as handled.
                if (existsConnectionOrAlertUser())
                    apiTaskFragment.profileUpdateMatches(selected, i_search);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps unsaved toggles across configuration changes; onCreate reads them back.
        outState.putStringArrayList(STATE_SELECTED, selected);
    }

    @Override
    protected void processTaskFinish(Integer action, Object result) {
        // 37: matches profile update finished
        if (action.intValue() == 37) {
            Toast.makeText(this, getString(R.string.match_user_match_items_updated), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}
