/*
 * Configures a list screen of pages with tag filtering and no day filtering, giving the base list
 * activity its list fragment, detail fragment and tag menu adapter. Tags are loaded for the
 * current event and narrowed to one category when the launching intent carries a category id. Two
 * hooks act on a tapped page: initIntent starts PageDetailActivity with the page id and category,
 * while populateArguments only writes the page id into a bundle supplied by the base class.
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
import com.valreren.app.fragment.PageDetailFragment;
import com.valreren.app.fragment.PageListFragment;
import com.valreren.app.model.Page;

public class PageListActivity extends ValrerenListActivity {

  @Override
  protected ValrerenDetailFragment getDetailFragment() {
    return new PageDetailFragment();
  }

  @Override
  protected DayMenuAdapter getDaysAdapter() {
    // No day adapter is supplied, which matches isDaysEnabled returning false below.
    return null;
  }

  @Override
  protected Fragment getListFragment() {
    return new PageListFragment();
  }

  @Override
  protected ListAdapter getTagAdapter() {
    TagMenuAdapter adapter = new TagMenuAdapter(this);
    String cat_id = getIntent().getStringExtra("com.valreren.app.activity.HomeActivity.CATEGORY_ID");
    // With a category id the menu holds the tags from findAllTag2ByCategory for that category;
    // without one it holds findAllTag2 for the whole current event.
    if (cat_id != null) adapter.setItems(valrerenContext.getDatabaseManager().getTag2PageRepository().findAllTag2ByCategory(valrerenContext.getCurrentAppEvent().id, cat_id));
    else adapter.setItems(valrerenContext.getDatabaseManager().getTag2PageRepository().findAllTag2(valrerenContext.getCurrentAppEvent().id));
    adapter.notifyDataSetChanged();
    return adapter;
  }

  @Override
  protected void initIntent(AdapterView<?> parent, View view, int position, long id) {
    Intent intent = new Intent(this, PageDetailActivity.class);
    // The adapter item at the tapped position is cast to Page, so any other item type throws
    // ClassCastException.
    intent.putExtra("id", ((Page) parent.getAdapter().getItem(position)).id);
    intent.putExtra("com.valreren.app.activity.HomeActivity.CATEGORY_ID", getIntent().getStringExtra("com.valreren.app.activity.HomeActivity.CATEGORY_ID"));
    // The drawer flag is forced to false, overriding the true default that PageDetailActivity uses
    // when the extra is absent.
    intent.putExtra("com.valreren.app.activity.base.ValrerenDrawerActivity,ACTIVE_DRAWER", false);
    startActivity(intent);
  }

  @Override
  public void onTaskFinished(Integer taskId, Object resultObj, ApiException apiException) {
  }

  @Override
  protected void populateArguments(Bundle args, AdapterView<?> parent, View view, int position, long id) {
    // Only the page id is written; the category and drawer flag are not added here.
    args.putString("id", ((Page) parent.getAdapter().getItem(position)).id);
  }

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
}
