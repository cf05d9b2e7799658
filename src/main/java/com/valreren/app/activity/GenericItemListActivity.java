/*
 * Shows a section's generic items as a list by plugging a detail fragment, a list fragment and a
 * tag menu into ValrerenListActivity. Day filtering is always off. Tags are enabled unless the
 * section has exactly one tag. Tapping an item opens its only video directly when the item is type
 * 2 with one video, and otherwise opens the generic detail screen with the tag setting passed
 * along.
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
import com.valreren.app.fragment.GenericItemDetailFragment;
import com.valreren.app.fragment.GenericItemListFragment;
import com.valreren.app.model.BaseGenericItem;
import com.valreren.app.model.Section;
import com.valreren.app.model.Video;

public class GenericItemListActivity extends ValrerenListActivity {

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        return new GenericItemDetailFragment();
    }

    @Override
    protected Fragment getListFragment() {
        return new GenericItemListFragment();
    }

    @Override
    protected ListAdapter getTagAdapter() {
        TagMenuAdapter tagMenuAdapter = new TagMenuAdapter(this);
        Section section = getSection();

        // The tag menu is filled from the tag repository only when the section has tags. Otherwise
        // the adapter is returned with no items.
        if(this.section.getTagsObject().size() != 0) {
            tagMenuAdapter.setItems(valrerenContext.getDatabaseManager().getTag2GenericItemRepository().findAllTag2(section, valrerenContext.getCurrentAppEvent().id));
        }
        tagMenuAdapter.notifyDataSetChanged();
        return tagMenuAdapter;
    }

    @Override
    protected DayMenuAdapter getDaysAdapter() {
        return null;
    }

    @Override
    public boolean isTagsEnabled() {
        // Only exactly one tag disables tags. For example, 0 tags gives true, 1 gives false and 3
        // gives true.
        return section.getTagsObject().size() != 1;
    }

    @Override
    public boolean isDaysEnabled() {
        return false;
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return false;
    }


    @Override
    protected void initIntent(final AdapterView<?> parent, final View view, final int position, final long id) {
        Intent detailIntent = getDetailIntent(GenericItemListActivity.this, GenericItemDetailActivity.class);
        BaseGenericItem genericItem = (BaseGenericItem) parent.getAdapter().getItem(position);
        // A type 2 item with exactly one video skips the detail screen. The video screen opens
        // only if existsConnectionOrAlertUser reports a connection; otherwise nothing starts.
        if (2==genericItem.getTypeInt() && genericItem.getVideos().size() == 1) {
            if (existsConnectionOrAlertUser()) {
                Video video = (Video) genericItem.getVideos().get(0);
                Intent videoIntent = getDetailIntent(GenericItemListActivity.this, VideoDetailActivity.class);
                videoIntent.putExtra("id", video.id);
                startActivity(videoIntent);
            }
        } else {
            // The detail screen receives the item id and whether to show tags, which is the same
            // value as isTagsEnabled here.
            detailIntent.putExtra("id", genericItem.id);
            detailIntent.putExtra("show_tags", isTagsEnabled());
            startActivity(detailIntent);
        }
    }

    @Override
    public void onTaskFinished(Integer taskId, Object result, ApiException apiException) {

    }

    @Override
    protected void populateArguments(Bundle arguments, AdapterView<?> parent, View view, int position, long id) {
        // Fragment arguments carry only the tapped item's id.
        arguments.putString("id", ((BaseGenericItem) parent.getAdapter().getItem(position)).id);
    }
}
