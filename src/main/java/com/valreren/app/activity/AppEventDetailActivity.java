package com.valreren.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.valreren.app.activity.base.ValrerenDetailActivity;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.event.SynAppEventEvent;
import com.valreren.app.fragment.AppEventDetailFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.model.AppEvent;
import com.valreren.app.repository.AppEventRepository;

/**
 * Detail screen for a single event that forwards some task results to its fragment.
 */
public class AppEventDetailActivity extends ValrerenDetailActivity {

	AppEventRepository appEventRepository = valrerenContext.getDatabaseManager().getAppEventRepository();

	@Override
	protected ValrerenDetailFragment getDetailFragment() {
		ValrerenDetailFragment f = new AppEventDetailFragment();
		Bundle args = new Bundle();
		// Passes the id and the redeem code on to the fragment; either one may be null.
		args.putString("id", getIntent().getStringExtra("id"));
		args.putString("com.valreren.app.fragment.REDEEM_CODE", getIntent().getStringExtra("com.valreren.app.fragment.REDEEM_CODE"));
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onTaskFinished(Integer taskId, Object object, ApiException apiException) {
		switch (taskId) {
			// Task 17 opens the home screen and closes this one.
			case 17:
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                finish();
				break;

			// Task 1 makes the synced event the current one, then registers it with the push key
			// from the global config.
			case 1:
                SynAppEventEvent synAppEventEvent = (SynAppEventEvent) object;
                AppEvent event = synAppEventEvent.getEvent();
                valrerenContext.setCurrentAppEvent(event);
				apiTaskFragment.registerAppEvent(event, ValrerenContext.getInstance().getAppPref().config.global.gcmKey);
				break;

			case 23:
				((ValrerenDetailFragment) getObjectDetailFragment()).onTaskFinished(taskId, object, apiException);
				break;

			case 36:
			case 24:
			case 16:
			case 30:
				((ValrerenDetailFragment) getObjectDetailFragment()).onTaskFinished(taskId, object, apiException);
				break;
		}
	}

	@Override
	protected boolean isDisplayHomeAsUpEnabled() {
		return true;
	}

}
