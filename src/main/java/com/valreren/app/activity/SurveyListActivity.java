/*
 * Lists surveys through the shared list base with tags and days turned off. A tapped survey's id
 * goes out as the "id" extra to SurveyDetail2Activity, or as the detail fragment argument under
 * the same key. While resumed, the activity asks for a survey sync and refreshes the list fragment
 * on each SurveySyncEvent from the bus.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import com.valreren.app.activity.base.ValrerenListActivity;
import com.valreren.app.adapter.DayMenuAdapter;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.event.SurveySyncEvent;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.fragment.SurveyDetailFragment;
import com.valreren.app.fragment.SurveyListFragment;
import com.valreren.app.model.Survey;
import com.squareup.otto.Subscribe;

public class SurveyListActivity extends ValrerenListActivity {
	/**
	 * A separate subscriber object, so only the sync handler is put on the bus; it is registered
	 * in onResume and unregistered in onStop.
	 */
	private Listener listener = new Listener();
	public class Listener{
		@Subscribe
		public void onAttendeeSynEvent(SurveySyncEvent response) {
			listFragment.updateList();
		}
	};

	@Override
	protected boolean isDisplayHomeAsUpEnabled() {
		return true;
	}

	@Override
	public boolean isTagsEnabled() {
		return false;
	}

	@Override
	public boolean isDaysEnabled() {
		return false;
	}

	@Override
	protected DayMenuAdapter getDaysAdapter() {
		return null;
	}

	@Override
	protected ListAdapter getTagAdapter() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume registers the listener and requests a fresh survey sync for the current app
		// event.
		register(listener);
		apiTaskFragment.syncSurveys(valrerenContext.getCurrentAppEvent(), true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregister(listener);
	}

	@Override
	protected Fragment getListFragment() {
		return new SurveyListFragment();
	}

	@Override
	protected ValrerenDetailFragment getDetailFragment() {
		return new SurveyDetailFragment();
	}

	@Override
	protected void populateArguments(Bundle arguments, AdapterView<?> parent,
			View view, int position, long id) {
		// The cast assumes the list adapter yields Survey items; the key matches the "id" extra
		// that SurveyDetailActivity reads.
		arguments.putString("id",	((Survey) parent.getAdapter().getItem(position)).id);
	}

	@Override
	protected void initIntent(AdapterView<?> parent,
			View view, int position, long id) {
			Intent intent = getDetailIntent(this, SurveyDetail2Activity.class);
			Survey survey = (Survey)parent.getAdapter().getItem(position);
			intent.putExtra("id", survey.id);
			startActivity(intent);
	}

	@Override
	public void onTaskFinished(Integer taskId, Object result, ApiException e) {
	}
}
