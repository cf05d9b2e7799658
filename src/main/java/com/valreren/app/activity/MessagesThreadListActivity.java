/*
 * A drawer screen listing the user's message threads. On resume it shows the threads already
 * stored, subscribes to the Otto bus and, if there is a connection, queues an
 * ApiLoadMessagesThreadTask; each LoadMessagesThreadEvent that arrives reloads the list from
 * MessageThreadManager. The bus subscription lasts only from onResume to onPause. A
 * DataSetObserver on the adapter shows or hides an empty-state label and icon based on the current
 * section, and tapping a thread opens MessageListActivity with its id.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.adapter.MessageThreadListAdapter;
import com.valreren.app.api.ApiLoadMessagesThreadTask;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.event.LoadMessagesThreadEvent;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.manager.MessageThreadManager;
import com.valreren.app.model.MessageThread;
import com.valreren.app.model.Section;
import com.valreren.app.service.Notification;
import com.valreren.app.ui.widget.CustomImageView;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.image.asynctask.BitmapCacheTask;
import com.squareup.otto.Subscribe;

public class MessagesThreadListActivity extends ValrerenDrawerActivity {

	/**
	 * Initialised with the object, so valrerenContext must already be set when the activity is
	 * built.
	 */
	MessageThreadManager messageThreadManager = valrerenContext.getMessageThreadManager();

	MessageThreadListAdapter messageThreadListAdapter;

	ListView messageThreadListView;

    @Override
    protected Section getFakeSectionActive() {
        return valrerenContext.getSectionManager().getPrivateMessagesSection();
    }

    private void loadMessagesThread() {
        // The task is added and then launched right away; its argument is null.
        managerTask.addTask(new ApiLoadMessagesThreadTask(null));
        managerTask.launch();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		messageThreadListView = (ListView) findViewById(R.id.message_thread_list);
		messageThreadListAdapter = new MessageThreadListAdapter(this);

        final TextView noMessagesWarning = (TextView) findViewById(R.id.no_messages_warning);
        final CustomImageView noitemImage   = (CustomImageView) findViewById(R.id.no_items_icon);

        // The observer runs on every notifyDataSetChanged, so the empty state follows each list
        // reload.
        messageThreadListAdapter.registerDataSetObserver(new DataSetObserver() {

            @Override
            public void onChanged() {
                super.onChanged();

                if (messageThreadListAdapter.getCount() == 0) {
                    noMessagesWarning.setVisibility(View.VISIBLE);
                    noitemImage.setVisibility(View.VISIBLE);
                    // The return value is ignored; the code below reads the section field.
                    getSection();
                    if (section != null){
                        // A custom empty label is used only when it is non-empty; otherwise the
                        // layout's own text stays.
                        if (section.empty_label != null && section.empty_label.length() > 0){
                            noMessagesWarning.setText(section.empty_label);
                        }
                        // Icon names found in iconResources use a bundled drawable; any other icon
                        // is loaded from section.iconUrl through BitmapCacheTask.
                        if (Section.iconResources.containsKey(section.icon)){
                            noitemImage.setImageResource(Section.iconResources.get(section.icon));
                            noitemImage.applyColor();
                        }else{
                            BitmapCacheTask iconTaskCache = new BitmapCacheTask(getBaseContext(), noitemImage,section.iconUrl, valrerenContext.getCurrentAppEvent().id );
                            // An uncached icon is fetched on the thread pool, and no tint is
                            // applied in this branch; tinting happens only when the icon is
                            // already cached.
                            if (!iconTaskCache.isCached()){
                                iconTaskCache.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }else{
                                // A colored section with an icon URL is always tinted. Otherwise
                                // the tint depends on the MENU_ICON_COLORED config flag and on the
                                // icon not being "icon_type_custom".
                                if (section.hasIconUrl() && section.hasColored()) {
                                    Tools.applyColor(noitemImage, Color.parseColor(ColorFaker.dashBoardMenuItemColor()));
                                }else{
                                    if (valrerenContext.getConfigBoolean("com.valreren.app.MENU_ICON_COLORED") && !section.icon.equals("icon_type_custom")) {
                                        Tools.applyColor(noitemImage, Color.parseColor(ColorFaker.dashBoardMenuItemColor()));
                                    }
                                }
                            }
                        }
                    }

                } else {
                    // With at least one thread, both the label and the icon are hidden.
                    noMessagesWarning.setVisibility(View.GONE);
                    noitemImage.setVisibility(View.GONE);
                }
            }
        });

		messageThreadListView.setAdapter(messageThreadListAdapter);
        messageThreadListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Each list item is a MessageThread, and its id is passed on under
                        // THREAD_ID.
                        MessageThread messageThread = (MessageThread) parent.getItemAtPosition(position);
                        Intent intent = new Intent(MessagesThreadListActivity.this, MessageListActivity.class);
                        if (getSection() != null) {
                            intent.putExtra("section_id", getSection().id);
                        }
                        intent.putExtra(MessageListActivity.THREAD_ID, messageThread.id);
                        startActivity(intent);
                    }
                }
        );
		Notification.removeExtras(getIntent());
	}

	private void updateMessageThreadList(){
		// setItems followed by notifyDataSetChanged also triggers the empty-state observer above.
		messageThreadListAdapter.setItems(messageThreadManager.getAllMessageThreads());
		messageThreadListAdapter.notifyDataSetChanged();
	}

	@Subscribe
	public void onLoadMessagesThreadEvent(LoadMessagesThreadEvent event){
		updateMessageThreadList();
		Tools.debugMessage(getApplicationContext(), "update messages");
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_messages_thread_list;
	}

    @Override
    protected void onPause() {
        super.onPause();
        // Matches register in onResume, so events are only handled while the screen is in the
        // foreground.
        unregister(this);
    }

	@Override
	protected void onResume() {
		super.onResume();
        register(this);
		// Stored threads are shown first; without a connection the list stays as stored and no
		// load is started.
		updateMessageThreadList();

		if (Tools.existConnection(this)) {
			loadMessagesThread();
		}
	}

	/**
	 * Left empty; the list is refreshed through onLoadMessagesThreadEvent instead.
	 */
	@Override
	public void onTaskFinished(Integer id, Object results, ApiException cause) {
	}
}
