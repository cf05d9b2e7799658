package com.valreren.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.valreren.app.R;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskFragmentListener;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.event.SynAppEventEvent;
import com.squareup.otto.Subscribe;

/**
 * Re-syncs the current event (its version changed) and then returns to the event's home.
 */
public class EventUpdateActivity extends FragmentActivity implements
		ApiTaskFragmentListener {
	protected static final String TAG_TASK_FRAGMENT = "task_fragment";
	ValrerenContext valrerenContext = ValrerenContext.getInstance();
	protected ApiTaskFragment apiTaskFragment;

	@Override
	public ApiTaskFragment getApiTaskFragment() {
		return apiTaskFragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		Glide.with(this).load(valrerenContext.getApp().splash)
				.into((ImageView) findViewById(R.id.splash));
		ValrerenApplication.bus.register(this);
		FragmentManager manager = getSupportFragmentManager();
		apiTaskFragment = (ApiTaskFragment) manager.findFragmentByTag(TAG_TASK_FRAGMENT);
		if (apiTaskFragment == null) {
			apiTaskFragment = new ApiTaskFragment();
			apiTaskFragment.setShowDialog(true);
			apiTaskFragment.setProgressDialogType(2);
			manager.beginTransaction().add(apiTaskFragment, TAG_TASK_FRAGMENT).commitNow();
			// once: a recreated activity keeps the running sync of its retained fragment
			apiTaskFragment.sync(valrerenContext.getCurrentAppEvent());
		}
	}

	@Override
	protected void onDestroy() {
		ValrerenApplication.bus.unregister(this);
		super.onDestroy();
	}

	@Subscribe
	public void onSyncAppEventEvent(SynAppEventEvent response) {
		valrerenContext.setCurrentAppEvent(response.getEvent());
		// the screens below show the old version of the event
		Intent intent = new Intent(this, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public void onTaskFinished(Integer taskId, Object result, ApiException e) {
		// the sync failed: back to the screen it was asked from
		if (!(result instanceof SynAppEventEvent)) {
			finish();
		}
	}
}
