/*
 * Lists videos through the shared list base with tag filtering on and days off. There is no detail
 * fragment, so a tap opens VideoDetailActivity when a connection exists. A category id extra from
 * HomeActivity narrows the tag menu and is passed on to the detail screen.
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
import com.valreren.app.adapter.TagMenuAdapter;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.fragment.VideoListFragment;
import com.valreren.app.model.Video;

public class VideoListActivity extends ValrerenListActivity{
	@Override
	protected boolean isDisplayHomeAsUpEnabled() {
		return true;
	}

	@Override
	public boolean isTagsEnabled() {
		return true;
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
		TagMenuAdapter adapter = new TagMenuAdapter(this);
		// With a category id the tag menu holds only that category's tags for the current app
		// event; without one it holds all of the event's tags.
		String category_id=getIntent().getStringExtra("com.valreren.app.activity.HomeActivity.CATEGORY_ID");
		if(category_id!=null){
			adapter.setItems(valrerenContext.getDatabaseManager().getTag2VideoRepository().findAllTag2ByCategory(valrerenContext.getCurrentAppEvent().id,category_id));
		}else{
			adapter.setItems(valrerenContext.getDatabaseManager().getTag2VideoRepository().findAllTag2(valrerenContext.getCurrentAppEvent().id));
		}
		adapter.notifyDataSetChanged();
		return adapter;
	}

	
	
	@Override
	public void onTaskFinished(Integer taskId, Object result, ApiException e) {
	}
	
	@Override
	protected Fragment getListFragment() {
		return new VideoListFragment();
	}
	@Override
	protected void populateArguments(Bundle arguments, AdapterView<?> parent, View view,int position, long id) {
		arguments.putString("id", ((Video)parent.getAdapter().getItem(position)).id);
	}
	@Override
	protected ValrerenDetailFragment getDetailFragment() {
		return null;
	}

	@Override
	protected void initIntent(AdapterView<?> parent,
			View view, int position, long id) {
		// Returns early when existsConnectionOrAlertUser reports no connection; the detail screen
		// plays from the video's URL.
		if(!existsConnectionOrAlertUser())return;
		Intent intent = getDetailIntent(this, VideoDetailActivity.class);
		Video video= (Video)parent.getAdapter().getItem(position);
		intent.putExtra("id", video.id);
		// Forwards the category id under the key it came in with, or null when none was given.
		intent.putExtra("com.valreren.app.activity.HomeActivity.CATEGORY_ID", getIntent().getStringExtra("com.valreren.app.activity.HomeActivity.CATEGORY_ID"));
		startActivity(intent);
	}


}
