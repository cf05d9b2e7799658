/*
 * Debug screen listing the logged user, the API URL, the stored API token and each app event's
 * version, plus a live list of background tasks. Public methods taking a View act as click
 * handlers that delete the token, log the user out, or open the event update screen when an event
 * is selected. The task list refreshes through a Runnable that reposts itself on a Handler every
 * two seconds. onCreate starts that loop and onDestroy removes it, so it stops with the activity.
 */
package com.valreren.app.activity.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.valreren.app.R;
import com.valreren.app.activity.EventUpdateActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.backgroundtask.manager.task.BaseTask;
import com.valreren.app.manager.UserManager;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.User;
import com.valreren.app.oauth.Token;
import com.valreren.app.utils.Tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DevSettingsActivity extends FragmentActivity {

    UserManager userManager;
    ValrerenContext valrerenContext;

    /**
     * Ordered map so rows appear in insertion order; being keyed by label, a later event with the
     * same name replaces the earlier event's row.
     */
    LinkedHashMap<String, String> data = new LinkedHashMap<>();
    DataAdapter dataAdapter;
    ListView dataListView;
    ListView taskListView;
    TaskAdapter taskAdapter;

    Handler mHandler = new Handler();
    /**
     * Each run rebuilds the task adapter and then schedules itself again after 2000 ms, so the
     * loop continues until its callbacks are removed.
     */
    Runnable mHandlerTask = new Runnable()
    {
        @Override
        public void run() {
            updateTasks();

            mHandler.postDelayed(mHandlerTask, 2000);
        }
    };


    public DevSettingsActivity() {
        this.valrerenContext = ValrerenContext.getInstance();
        this.userManager = this.valrerenContext.getUserManager();
    }

    private void initData() {
        // user
        if (this.valrerenContext.getApiManager().isUserLogged()) {
            User user = this.valrerenContext.getUserManager().getUser();
            this.data.put("User logged", user.getAttendee().name);
        } else {
            this.data.put("User logged", "no user");
        }

        // URL
        this.data.put("URL", this.valrerenContext.getAppPref().getApiUrl());

        //token api
        if (this.valrerenContext.getApiManager().getPreferencesToken() != null) {
            // The null check covers Token.create returning null; the row then shows an empty value
            // instead of an access token.
            Token token = Token.create(this.valrerenContext.getApiManager().getPreferencesToken());
            this.data.put("key api token", token != null ? token.getAccessToken() : "");
        }

        ArrayList<AppEvent> events = this.valrerenContext.getAppEventManager().getAllEvents();
        for(AppEvent event : events){
            this.data.put(String.format("%s", event.name), String.format("version: %s", event.version));
        }
    }

    private void updateTasks() {
        // A new adapter is built from the manager's current task list on every tick rather than
        // updating the old one.
        this.taskAdapter = new TaskAdapter(this, this.valrerenContext.getManagerTask().getTasks());
        this.taskListView.setAdapter(taskAdapter);
    }

    public void deleteToken(View view) {
        this.valrerenContext.getApiManager().deleteToken();
        Tools.debugMessage(this, "token borrado");
    }

    /**
     * Logout removes both the stored user and the API token, while deleteToken alone keeps the
     * user.
     */
    public void logout(View view) {
        this.userManager.deleteUser();
        this.valrerenContext.getApiManager().deleteToken();
        Tools.debugMessage(this, "usuario borrado");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dev_settings);

        //list of user data
        this.dataListView = (ListView) findViewById(R.id.data);
        this.initData();
        this.dataAdapter = new DataAdapter(this, this.data);
        dataListView.setAdapter(dataAdapter);

        //task list
        this.taskListView = (ListView) findViewById(R.id.taskListView);
        // Calling run directly fills the task list at once and starts the two-second repeat;
        // taskListView must be assigned first because updateTasks sets its adapter.
        mHandlerTask.run();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending callback stops the loop; otherwise the handler would keep calling
        // updateTasks on the destroyed activity and keep it referenced.
        mHandler.removeCallbacks(mHandlerTask);
        super.onDestroy();
    }

    public void update(View view) {
        AppEvent appEvent = this.valrerenContext.getCurrentAppEvent();

        // EventUpdateActivity opens only when a current event is selected; otherwise a debug
        // message is shown.
        if (appEvent != null) {
            Intent intent = new Intent(this, EventUpdateActivity.class);
            startActivity(intent);
        } else {
              Tools.debugMessage(this, "tiene que haber un evento seleccionado");
        }
    }

    private class DataAdapter extends BaseAdapter {

        LinkedHashMap<String, String> data;
        Context context;
        String[] keys;

        public DataAdapter(Context context, LinkedHashMap<String, String> data) {
            this.context = context;
            this.data = data;
            // keys snapshots the map's key order at construction, so position n maps to the n-th
            // inserted label; the map must be complete first, which onCreate ensures by calling
            // initData before building the adapter.
            this.keys = this.data.keySet().toArray(new String[this.data.size()]);
        }

        @Override
        public int getCount() {
            return this.data.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private String getKey(int position) {
            return this.keys[position];
        }

        @Override
        public String getItem(int position) {
            return this.data.get(this.getKey(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            View row = convertView;

            // Rows are inflated once and reused through convertView; the Holder kept as the row
            // tag avoids repeating findViewById for each bind.
            if (row == null) {
                holder = new Holder();
                LayoutInflater inflater = LayoutInflater.from(this.context);
                row = inflater.inflate(R.layout.part_tab_data_row, parent, false);
                holder.label = (TextView) row.findViewById(R.id.label);
                holder.value = (TextView) row.findViewById(R.id.value);
                row.setTag(holder);
            }
            else {
                holder = (Holder) row.getTag();
            }

            String key = this.getKey(position);
            String item = this.getItem(position);

            holder.label.setText(key);
            holder.value.setText(item);

            return row;
        }
        class Holder {
            public TextView label;
            public TextView value;
        }
    }

    private class TaskAdapter extends BaseAdapter {

        /**
         * Raw list whose elements getView casts to BaseTask, so it must hold only BaseTask
         * instances.
         */
        ArrayList tasks;
        Context context;

        public TaskAdapter(Context context, ArrayList tasks) {
            this.tasks = tasks;
            this.context = context;
        }

        @Override
        public int getCount() {
            return this.tasks.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return this.tasks.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            View row = convertView;

            if (row == null) {
                holder = new Holder();
                LayoutInflater inflater = LayoutInflater.from(this.context);
                row = inflater.inflate(R.layout.part_tab_data_row, parent, false);
                holder.label = (TextView) row.findViewById(R.id.label);
                holder.value = (TextView) row.findViewById(R.id.value);
                row.setTag(holder);
            }
            else {
                holder = (Holder) row.getTag();
            }

            BaseTask task = (BaseTask) this.getItem(position);

            holder.label.setText(task.getId());
            // The value reads as "<seconds>s (<progress>)(<status>)", joining the task's elapsed
            // seconds, progress and status in one line.
            holder.value.setText(task.currentTimeSeconds().toString() + "s (" + task.getProgress() + ")(" + task.getStatus() + ")");

            return row;
        }
        class Holder {
            public TextView label;
            public TextView value;
        }
    }
}
