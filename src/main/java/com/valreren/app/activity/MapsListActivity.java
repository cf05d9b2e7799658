/*
 * Supplies the map-specific pieces that the ValrerenListActivity base class puts together: a
 * MapListFragment for the list, a MapDetailFragment for details and a tag menu built from the
 * tag-to-map repository. Both row handlers, initIntent and populateArguments, read the tapped Map
 * from the clicked list's adapter and pass only its id under "id". An optional category id from
 * the launching intent narrows the tag menu and is forwarded to the detail screen.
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
import com.valreren.app.fragment.MapDetailFragment;
import com.valreren.app.fragment.MapListFragment;
import com.valreren.app.model.Map;

public class MapsListActivity extends ValrerenListActivity {

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        return new MapDetailFragment();
    }

    @Override
    protected Fragment getListFragment() {
        return new MapListFragment();
    }

    @Override
    protected ListAdapter getTagAdapter() {
        TagMenuAdapter tagMenuAdapter = new TagMenuAdapter(this);
        // The category id is optional. With it, only that category's tags within the current event
        // are listed. Without it, every map tag of the event is listed.
        String categoryId = getIntent().getStringExtra("com.valreren.app.activity.HomeActivity.CATEGORY_ID");
        if (categoryId != null) {
            tagMenuAdapter.setItems(valrerenContext.getDatabaseManager()
                    .getTag2MapRepository().findAllTag2ByCategory(valrerenContext.getCurrentAppEvent().id, categoryId));
        } else {
            tagMenuAdapter.setItems(valrerenContext.getDatabaseManager()
                    .getTag2MapRepository().findAllTag2(valrerenContext.getCurrentAppEvent().id));
        }
        tagMenuAdapter.notifyDataSetChanged();
        return tagMenuAdapter;
    }

    @Override
    protected void initIntent(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = getDetailIntent(this, MapsDetailActivity.class);
        // The position indexes the clicked list's own adapter, so its items must be Map objects.
        // The category id is forwarded even when it is null, so the detail screen sees the same
        // filter as this list.
        intent.putExtra("id", ((Map) parent.getAdapter().getItem(position)).id);
        intent.putExtra("com.valreren.app.activity.HomeActivity.CATEGORY_ID",
                getIntent().getStringExtra("com.valreren.app.activity.HomeActivity.CATEGORY_ID"));
        startActivity(intent);
    }

    @Override
    protected void populateArguments(Bundle arguments, AdapterView<?> parent, View view, int position, long id) {
        // The detail fragment gets the same single "id" argument that initIntent puts on the
        // detail intent.
        Map map = (Map) parent.getAdapter().getItem(position);
        arguments.putString("id", map.id);
    }

    /**
     * No day adapter is built because isDaysEnabled returns false for maps.
     */
    @Override
    protected DayMenuAdapter getDaysAdapter() {
        return null;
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
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void onTaskFinished(Integer action, Object result, ApiException exception) {

    }
}
