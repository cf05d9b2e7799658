/*
 * Splash screen that loads the app's splash image and keeps one headless ApiTaskFragment, found
 * again by tag after recreation. Each resume starts a sync for the current app event and a
 * CheckWallGardenTask. Either a CheckWallGardenEvent or a SynAppEventEvent on the bus starts
 * HomeActivity and finishes this screen. The sync event also stores the returned event as current
 * and records the app name as downloaded.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.valreren.app.R;
import com.valreren.app.api.CheckWallGardenTask;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskFragmentListener;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.event.CheckWallGardenEvent;
import com.valreren.app.event.SynAppEventEvent;
import com.squareup.otto.Subscribe;

public class SyncAppActivity extends FragmentActivity implements
		ApiTaskFragmentListener {
	protected static final String TAG_TASK_FRAGMENT = "task_fragment";
	ValrerenContext valrerenContext = ValrerenContext.getInstance();
	protected ApiTaskFragment apiTaskFragment;
	ImageView splash;
	/**
	 * Stops the activity from registering on the bus more than once across repeated resumes; it is
	 * unregistered when destroyed.
	 */
	boolean register = false;

	@Override
	public ApiTaskFragment getApiTaskFragment() {
		return apiTaskFragment;
	}

	@Subscribe
	public void onCheckWallGardenEvent(CheckWallGardenEvent event) {
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		splash = (ImageView) findViewById(R.id.splash);
		Glide.with(this)
				.load(valrerenContext.getApp().splash).into(splash);
		FragmentManager manager = getSupportFragmentManager();
		// Looking up the tag first lets a recreated activity reuse the existing task fragment
		// instead of adding a second one. Only a newly made one is set to show a dialog, of type
		// 2.
		apiTaskFragment = (ApiTaskFragment) manager
				.findFragmentByTag(TAG_TASK_FRAGMENT);
		if (apiTaskFragment == null) {
			apiTaskFragment = new ApiTaskFragment();
			apiTaskFragment.setShowDialog(true);
			apiTaskFragment.setProgressDialogType(2);
			manager.beginTransaction()
					.add(apiTaskFragment, TAG_TASK_FRAGMENT).commit();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!register) {
			ValrerenApplication.bus.register(this);
			register = true;
		}
		// Runs on every resume, so coming back to the splash starts another sync and another
		// wall-garden check.
		apiTaskFragment.sync(valrerenContext.getCurrentAppEvent());
		new CheckWallGardenTask().execute();
	}

	@Override
	protected void onDestroy() {
		// Unregisters only if onResume registered, since Otto throws when unregistering an object
		// it does not hold.
		if (register) {
			ValrerenApplication.bus.unregister(this);
		}
		super.onDestroy();
	}

	@Subscribe
	public void onSyncAppEventEvent(SynAppEventEvent response) {
		// The event from the sync result becomes current before HomeActivity starts, so the home
		// screen reads the new event.
		valrerenContext.setCurrentAppEvent(response.getEvent());
		String app_name = valrerenContext.getPrivateAppConfig().getAPP_NAME();
		// The app name is added only when it is not yet recorded as downloaded.
		if (!valrerenContext.isAppDownloaded(app_name)) {
			valrerenContext.addAppDownloaded(app_name);
		}
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onTaskFinished(Integer taskId, Object result, ApiException e) {
	}
}
