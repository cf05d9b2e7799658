/*
 * Builds the detail fragment for one page, copying the page id, the category id and the drawer
 * flag from the launching intent into the fragment's argument bundle.
 */
package com.valreren.app.activity;

import android.os.Bundle;

import com.valreren.app.activity.base.ValrerenDetailActivity;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.fragment.PageDetailFragment;

public class PageDetailActivity extends ValrerenDetailActivity {

  @Override
  protected ValrerenDetailFragment getDetailFragment() {
    PageDetailFragment fragment = new PageDetailFragment();

    Bundle details = new Bundle();
    details.putString("id", getIntent().getStringExtra("id"));
    details.putString("com.valreren.app.fragment.base.ValrerenBaseFragment.ARG_CATEGORY_ID", getIntent().getStringExtra("com.valreren.app.activity.HomeActivity.CATEGORY_ID"));
    // The drawer flag defaults to true when the intent has no such extra; PageListActivity always
    // sends false when it launches this screen.
    details.putBoolean("com.valreren.app.activity.base.ValrerenDrawerActivity,ACTIVE_DRAWER", getIntent().getBooleanExtra("com.valreren.app.activity.base.ValrerenDrawerActivity,ACTIVE_DRAWER", true));
    fragment.setArguments(details);
    return fragment;
  }
}
