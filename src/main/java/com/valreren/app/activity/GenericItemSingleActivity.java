/*
 * Shows the single generic item linked from the current section. It looks the item up by id and
 * places a GenericItemDetailFragment into R.id.content. If the lookup returns null, no fragment is
 * added and the title is left unchanged.
 */
package com.valreren.app.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.fragment.GenericItemDetailFragment;
import com.valreren.app.model.GenericItem;

public class GenericItemSingleActivity extends ValrerenDrawerActivity {

    GenericItem genericItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        genericItem = (GenericItem) valrerenContext.getDatabaseManager().getGenericItemRepository().findOneById(getSection().getGenericItemData().id);

        if (genericItem != null) {
            setTitle(genericItem.title);

            FragmentManager fm = getSupportFragmentManager();
            // An existing fragment in the content slot is replaced rather than added to, so
            // recreating the activity does not stack two detail fragments.
            Fragment fragment = fm.findFragmentById(R.id.content);

            FragmentTransaction ft = fm.beginTransaction();

            // Fragment creation
            Fragment detail = new GenericItemDetailFragment();
            Bundle arguments = new Bundle();
            arguments.putString("id", genericItem.id);
            // Tags are always hidden here. The ACTIVE_DRAWER flag is forwarded from the launching
            // intent and defaults to false.
            arguments.putBoolean("show_tags", false);
            arguments.putBoolean("com.valreren.app.activity.base.ValrerenDrawerActivity,ACTIVE_DRAWER", getIntent().getBooleanExtra("com.valreren.app.activity.base.ValrerenDrawerActivity,ACTIVE_DRAWER", false));
            detail.setArguments(arguments);

            // Fragment insertion
            if(fragment==null) {
                ft.add(R.id.content, detail);
            } else {
                ft.replace(R.id.content, detail);
            }

            // The commit is asynchronous, so the fragment is attached after onCreate returns.
            ft.commit();
        }
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return false;
    }

    @Override
    public void onTaskFinished(Integer taskId, Object result, ApiException apiException) {

    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_basic_drawer;
    }
}
