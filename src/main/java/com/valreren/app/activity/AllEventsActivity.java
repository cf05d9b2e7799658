package com.valreren.app.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenListActivity;
import com.valreren.app.adapter.DayMenuAdapter;
import com.valreren.app.adapter.TagMenuAdapter;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.dialog.InsertCodeDialog;
import com.valreren.app.event.EventInfoEvent;
import com.valreren.app.fragment.AllEventsListFragment;
import com.valreren.app.fragment.AppEventDetailFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Section;
import com.valreren.app.model.Tag2;
import com.valreren.app.service.Notification;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;

import java.util.ArrayList;
import java.util.List;

/**
 * List of all events with tag filtering and no day filter; it also routes incoming global
 * notifications.
 */
public class AllEventsActivity extends ValrerenListActivity {

    private static final String INSERT_CODE_DIALOG = "com.valreren.app.activity.INSERT_CODE_DIALOG";
    private static final int MENU_INSERT_CODE = 1;

    InsertCodeDialog insertCodeDialog;

    @Override
    protected androidx.fragment.app.Fragment getListFragment() {
        return new AllEventsListFragment();
    }

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        return new AppEventDetailFragment();
    }

    @Override
    protected ListAdapter getTagAdapter() {
        TagMenuAdapter tagMenuAdapter = new TagMenuAdapter(this);
        List<String> tags = valrerenContext.getDatabaseManager().getAppEventRepository().getAllTagsForFilter(getString(R.string.all_tags));
        // The adapter's rows are TagMenuAdapterInterface items; event tags are plain names
        List<Tag2> tagItems = new ArrayList<Tag2>();
        for (String tag : tags) {
            Tag2 tagItem = new Tag2();
            tagItem.setId(tag);
            tagItem.setName(tag);
            tagItems.add(tagItem);
        }
        tagMenuAdapter.setItems(tagItems);
        tagMenuAdapter.notifyDataSetChanged();

        return tagMenuAdapter;
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        processNotifications(getIntent());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processNotifications(intent);
        // A new intent resets search text and filters, so the list is not left showing results
        // from an earlier search.
        getObjectListFragment().textSearch = "";
        getObjectListFragment().filters.clear();
    }

    private void processNotifications(Intent intent) {
        Notification notification = Notification.getNotificationFromIntent(intent);
        // Only notifications without an event id are handled here; they open the global
        // notification list.
        if (!notification.isEmpty()) {
            if (notification.eventId == null) {
                Intent mIntent = new Intent(this, GlobalNotificationListActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                notification.populateIntent(mIntent);
                startActivity(mIntent);

            }
        }
        // Extras are removed from the activity's own intent so the notification is not handled
        // again later; in onNewIntent this is the old intent, not the one just processed.
        Notification.removeExtras(getIntent());
    }

    @Override
    protected Section getFakeSectionActive() {
        return valrerenContext.getSectionManager().getAllEventsSection();
    }

    @Override
    protected void populateArguments(Bundle args, AdapterView<?> adapterView, View view, int i, long l) {
        AppEvent appEvent = (AppEvent) adapterView.getAdapter().getItem(i);
        args.putString("id", appEvent.id);
    }

    @Override
    public boolean isTagsEnabled() {
        return true;
    }

    @Override
    protected DayMenuAdapter getDaysAdapter() {
        return null;
    }

    @Override
    public boolean isDaysEnabled() {
        return false;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Events are synced every time the screen returns to the foreground, but only when there
        // is a connection.
        if (!Tools.existConnection(this)) {
            UITools.alertUser(this, getString(R.string.error_no_connection), true, null, null);
        } else {
            apiTaskFragment.syncEvents();
        }
    }

    @Override
    public void onTaskFinished(Integer taskId, Object object, ApiException apiException) {
        if (apiException == null) {
            switch (taskId) {
                // Task 3 means the event sync finished: refresh the list and rebuild the tag menu,
                // since the tags come from the synced events.
                case 3:
                    getObjectListFragment().updateList();
                    initTagMenu();
                    break;

                // Task 23 opens the event detail with the redeem code from the response.
                case 23:
                    EventInfoEvent eventInfoEvent = (EventInfoEvent) object;
                    Intent intent = new Intent(this, AppEventDetailActivity.class);
                    intent.putExtra("com.valreren.app.fragment.REDEEM_CODE", eventInfoEvent.getRedeemCode());
                    startActivity(intent);

                    break;
            }
        } else if (apiException.mustAlertUser()) {
            UITools.alertUser(this, apiException.getMessage(), false, null, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the current event on each resume, so leaving an event for this list always leaves
        // event mode.
        valrerenContext.setCurrentAppEvent(null);
    }

    @Override
    protected void initIntent(AdapterView<?> adapterView, View view, int position, long id) {
        Object element = adapterView.getItemAtPosition(position);
        if (element instanceof AppEvent) {
            if (!Tools.existConnection(this)) {
                UITools.alertUser(this, getString(R.string.error_no_connection), true, null, null);
            } else {
                AppEvent eventSelected = (AppEvent) element;

                Intent intent = new Intent(this, AppEventDetailActivity.class);
                intent.putExtra("id", eventSelected.id);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // An event not listed is reached with its download code
        menu.add(Menu.NONE, MENU_INSERT_CODE, 0, R.string.insert_code);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_INSERT_CODE) {
            showInsertCodeDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showInsertCodeDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag(INSERT_CODE_DIALOG);

        // Any earlier code dialog is removed before a new one is shown, so only one stays open.
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        insertCodeDialog = new InsertCodeDialog();
        insertCodeDialog.setApiTaskFragment(apiTaskFragment, false);

        insertCodeDialog.show(ft, INSERT_CODE_DIALOG);
    }
}
