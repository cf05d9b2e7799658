/*
 * Base of the screens that can show the event's sections as a navigation drawer. onCreate sets the
 * drawer frame (activity_drawer, which also holds the connection banner and the global progress
 * indicator of the base activity) and inflates the subclass layout from getContentViewLayout into
 * it. The drawer is active when an event is loaded and the launching intent does not turn it off
 * with the ACTIVE_DRAWER extra; an inactive drawer is locked closed and the home button goes back.
 */
package com.valreren.app.activity.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.valreren.app.R;
import com.valreren.app.adapter.SectionListAdapter;
import com.valreren.app.model.Section;

public abstract class ValrerenDrawerActivity extends ValrerenActionBarActivity {

    /**
     * Intent extra turning the drawer on or off; the comma is part of the key.
     */
    public static final String ACTIVE_DRAWER = "com.valreren.app.activity.base.ValrerenDrawerActivity,ACTIVE_DRAWER";

    protected DrawerLayout drawerLayout;
    protected ListView drawerList;
    protected ActionBarDrawerToggle drawerToggle;

    /**
     * Layout of the screen, placed inside the drawer frame.
     */
    protected abstract int getContentViewLayout();

    /**
     * The sections menu needs a loaded event; without the extra the drawer is on.
     */
    public boolean isActiveDrawer() {
        return getIntent().getBooleanExtra(ACTIVE_DRAWER, true)
                && valrerenContext.getCurrentAppEvent() != null;
    }

    /**
     * Up arrow, or the drawer icon when the drawer is active.
     */
    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_drawer);
        getLayoutInflater().inflate(getContentViewLayout(), (ViewGroup) findViewById(R.id.drawer_content), true);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.drawer_list);

        if (isActiveDrawer() && valrerenContext.getCurrentAppEvent() != null) {
            drawerList.setAdapter(new SectionListAdapter(this, valrerenContext.getSectionManager().getAllSections()));
            drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Section selected = (Section) parent.getItemAtPosition(position);
                    drawerLayout.closeDrawer(drawerList);
                    // The section on screen is not opened again
                    if (section == null || !selected.id.equals(section.id)) {
                        valrerenContext.getSectionManager().startActivitySection(ValrerenDrawerActivity.this, selected);
                    }
                }
            });
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
            drawerLayout.addDrawerListener(drawerToggle);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With the drawer active, home opens or closes it
        if (drawerToggle != null && isActiveDrawer() && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(drawerList)) {
            drawerLayout.closeDrawer(drawerList);
        } else {
            super.onBackPressed();
        }
    }
}
