/*
 * Runs the container's app list outside any app: on each resume it first leaves an app still open,
 * then shows the local database and launches AppsTask to refresh it. Results come back through
 * onTaskFinished. Task 40 redraws the list and then sends DeviceAppsTask, and task 42, started
 * from the app-code dialog, redraws the list and opens the new app's detail. updateList rebuilds
 * every row from repository cursors, either the search matches or four headed groups, and
 * AppListAdapter draws Strings as headers and Apps as rows. A push in the launch or new intent
 * opens its app in MainActivity when that app is downloaded.
 */
package com.valreren.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.valreren.app.CloseAppTask;
import com.valreren.app.R;
import com.valreren.app.api.ApiConst;
import com.valreren.app.api.AppContainerDataTask;
import com.valreren.app.api.AppsTask;
import com.valreren.app.api.DeviceAppsTask;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.exception.AppNotExistsApiException;
import com.valreren.app.api.exception.FailConnectException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskFragmentListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.backgroundtask.manager.ManagerTask;
import com.valreren.app.backgroundtask.manager.task.BaseTask;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.model.App;
import com.valreren.app.repository.AppRepository;
import com.valreren.app.service.Notification;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;

import java.util.ArrayList;
import java.util.List;

/**
 * Home of the container: the apps downloaded here and the container's current, coming and finished
 * apps, or the apps matching the search. The list is shown from the local database and refreshed
 * from the backend on each resume; an app code brings a private app into the list. Like the app
 * detail it runs in the container's global mode, without an app's theme.
 */
public class AppListActivity extends FragmentActivity implements ApiTaskFragmentListener {

    /**
     * The tag under which the ApiTaskFragment is found again after the activity is recreated.
     */
    protected static final String TAG_TASK_FRAGMENT = "task_fragment";

    private ValrerenContext valrerenContext = ValrerenContext.getInstance();
    private ManagerTask managerTask = valrerenContext.getManagerTask();
    private ApiTaskFragment apiTaskFragment;
    private AppListAdapter adapter;
    private EditText search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);

        FragmentManager fm = getSupportFragmentManager();
        // A fragment left from a previous instance is reused, so no second one is added.
        apiTaskFragment = (ApiTaskFragment) fm.findFragmentByTag(TAG_TASK_FRAGMENT);
        if (apiTaskFragment == null) {
            apiTaskFragment = new ApiTaskFragment();
            // The catalogue refreshes in the background, over the list already shown
            apiTaskFragment.setShowDialog(false);
            fm.beginTransaction().add(apiTaskFragment, TAG_TASK_FRAGMENT).commit();
        }

        adapter = new AppListAdapter();
        ListView listView = (ListView) findViewById(R.id.list);
        // The empty view shows when updateList produced no rows at all, headers included.
        listView.setEmptyView(findViewById(R.id.no_items_message));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                // Header rows are Strings and are skipped, so only App rows open a detail.
                if (item instanceof App) {
                    openAppDetail(((App) item).id);
                }
            }
        });

        search = (EditText) findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit rebuilds the whole list from the database.
                updateList();
            }
        });

        findViewById(R.id.app_code_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAppCodeDialog();
            }
        });

        // A push that launched the activity is handled here. One that arrives while it is running
        // goes through onNewIntent.
        processNotification(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processNotification(intent);
    }

    /**
     * A push tapped in the status bar opens its app, which takes the push on.
     */
    private void processNotification(Intent intent) {
        leaveOpenApp();
        Notification notification = Notification.getNotificationFromIntent(intent);
        // A push without an app id does no lookup.
        App app = notification.appId == null ? null : (App) valrerenContext.getDatabaseManager().getAppRepository().findOneById(notification.appId);
        // An app that is known but not downloaded is not opened, and the user stays on the list.
        if (app != null && valrerenContext.isAppDownloaded(app.name)) {
            Intent open = new Intent(this, MainActivity.class).putExtra("load_app", app.name);
            // The push data is copied into the MainActivity intent, so the opened app can act on
            // it.
            notification.populateIntent(open);
            startActivity(open);
        }
        Notification.removeExtras(getIntent());
    }

    /**
     * The list is the container's: an app still open (closed by a forced logout, or left from its
     * events list) is left first, as its home's back leaves it.
     */
    private void leaveOpenApp() {
        // Global mode means no app is open, so there is nothing to leave.
        if (!valrerenContext.isGlobalMode()) {
            CloseAppTask.leaveApp(valrerenContext);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        leaveOpenApp();
        // The local rows show at once. The backend refresh below redraws them when task 40 ends.
        updateList();
        if (existsConnectionOrAlertUser()) {
            // Without a connection the user is alerted and the stored list stays as shown.
            launch(new AppsTask(apiTaskFragment, valrerenContext.getConfigString(ApiConst.CONFIG_API_URL)));
        }
    }

    @Override
    public ApiTaskFragment getApiTaskFragment() {
        return apiTaskFragment;
    }

    @Override
    public void onTaskFinished(Integer taskId, Object result, ApiException apiException) {
        // A connection failure and an unknown app code get fixed messages. Any other error shows
        // its own message only when mustAlertUser is true.
        if (apiException instanceof FailConnectException) {
            UITools.alertUser(this, getString(R.string.error_connecting), true, null, null);
        } else if (apiException instanceof AppNotExistsApiException) {
            UITools.alertUser(this, getString(R.string.invalid_code), true, null, null);
        } else if (apiException != null) {
            if (apiException.mustAlertUser()) {
                UITools.alertUser(this, apiException.getMessage(), true, null, null);
            }
        } else {
            switch (taskId) {
                // 40: the container's apps are stored; the device reports its own apps then
                case 40:
                    updateList();
                    // DeviceAppsTask is only sent after the catalogue is stored. Its own finish
                    // matches no case and changes nothing here.
                    launch(new DeviceAppsTask(apiTaskFragment));
                    break;
                // 42: the app of the code is stored
                case 42:
                    updateList();
                    // Task 42's result is the App of the code, already stored, so its detail can
                    // read it.
                    openAppDetail(((App) result).id);
                    break;
            }
        }
    }

    /**
     * Every task of this screen runs through the shared ManagerTask queue.
     */
    private void launch(BaseTask task) {
        managerTask.addTask(task);
        managerTask.launch();
    }

    private boolean existsConnectionOrAlertUser() {
        if (!Tools.existConnection(this)) {
            UITools.alertUser(this, getString(R.string.error_no_connection), true, null, null);
            return false;
        }
        return true;
    }

    private void openAppDetail(String id) {
        Intent intent = new Intent(this, AppDetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    private void showAppCodeDialog() {
        final EditText code = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_code_title)
                .setView(code)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A blank or whitespace-only code sends nothing. The dialog still closes.
                        if (code.getText().toString().trim().length() > 0 && existsConnectionOrAlertUser()) {
                            launch(new AppContainerDataTask(apiTaskFragment, code.getText().toString().trim()));
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Rows from the repository's cursors: a search shows its matches; otherwise each group under
     * its header, empty groups left out.
     */
    private void updateList() {
        AppRepository repository = valrerenContext.getDatabaseManager().getAppRepository();
        List<Object> rows = new ArrayList<Object>();
        String text = search.getText().toString();
        // A whitespace-only search counts as empty and shows the groups.
        if (text.trim().length() > 0) {
            // Search matches have no header, so a null header is passed.
            addApps(rows, null, repository.searchApps(text), repository);
        } else {
            // Groups always appear in this order: downloaded, current, coming, finished.
            addApps(rows, getString(R.string.my_apps), repository.findMyApps(), repository);
            addApps(rows, getString(R.string.current_apps), repository.findCurrentApps(), repository);
            addApps(rows, getString(R.string.coming_apps), repository.findCommingApps(), repository);
            addApps(rows, getString(R.string.finished_apps), repository.findFinishedApps(), repository);
        }
        // The old rows are replaced whole, not merged.
        adapter.rows = rows;
        adapter.notifyDataSetChanged();
    }

    private void addApps(List<Object> rows, String header, Cursor cursor, AppRepository repository) {
        // A null cursor adds nothing, not even its header.
        if (cursor == null) {
            return;
        }
        // The header is added only for a group that has rows.
        if (header != null && cursor.getCount() > 0) {
            rows.add(header);
        }
        // The repository's cursors come already on their first row
        if (cursor.moveToFirst()) {
            do {
                // Each cursor row gives only its "_id", and the full App is loaded by id.
                rows.add(repository.findOneById(cursor.getString(cursor.getColumnIndex("_id"))));
            } while (cursor.moveToNext());
        }
        // Each cursor is closed once read, so every updateList call opens and closes its own
        // cursors.
        cursor.close();
    }

    /**
     * Group headers (String) and apps (App).
     */
    private class AppListAdapter extends BaseAdapter {

        List<Object> rows = new ArrayList<Object>();

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep recycled views apart, so a header layout is never reused for an
            // app row.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof App ? 1 : 0;
        }

        @Override
        public boolean isEnabled(int position) {
            // Headers are disabled and cannot be tapped or selected.
            return rows.get(position) instanceof App;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Object row = rows.get(position);
            if (!(row instanceof App)) {
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.list_item_notification_header, parent, false);
                }
                ((TextView) view.findViewById(R.id.title)).setText((String) row);
                return view;
            }
            App app = (App) row;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.list_item_app, parent, false);
            }
            ((TextView) view.findViewById(R.id.title)).setText(app.title);
            ((TextView) view.findViewById(R.id.subtitle)).setText(app.organizer);
            TextView dates = (TextView) view.findViewById(R.id.dates);
            if (app.event_date_from != null && app.event_date_to != null) {
                dates.setText(DateHelper.formatDate2(AppListActivity.this, app.event_date_from, "dd/MM/yyyy", null)
                        + " - " + DateHelper.formatDate2(AppListActivity.this, app.event_date_to, "dd/MM/yyyy", null));
            } else {
                // The dates are cleared for apps without both dates, because a recycled row could
                // still hold another app's dates.
                dates.setText("");
            }
            // Glide loads the icon into the recycled ImageView, replacing the previous row's
            // image.
            Glide.with(AppListActivity.this).load(app.icon).into((ImageView) view.findViewById(R.id.icon));
            return view;
        }
    }
}
