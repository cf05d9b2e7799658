/*
 * Base of the list screens of a section; by itself it shows the list fragment of the section's
 * type (agenda, speakers, exhibitor, sponsors, documentation, social media, favourites). The subclass supplies the list fragment (a
 * ValrerenListFragment placed in list_fragment), the detail fragment, the tag and day menus and
 * what a tap on a row does. Above the list sit the tag and day selectors; a choice is remembered in
 * the TagManager under the screen's section type and applied to the list fragment's filters. On
 * tablets (layout-sw600dp) a tapped row shows its detail fragment beside the list; on phones
 * initIntent opens the detail screen.
 */
package com.valreren.app.activity.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valreren.app.R;
import com.valreren.app.adapter.DayMenuAdapter;
import com.valreren.app.adapter.TagMenuAdapter;
import com.valreren.app.activity.AgendaItemDetailActivity;
import com.valreren.app.activity.AttendeeDetailActivity;
import com.valreren.app.activity.DocumentDetailActivity;
import com.valreren.app.activity.ExhibitorDetailActivity;
import com.valreren.app.activity.SocialMediaDetailActivity;
import com.valreren.app.activity.SpeakerDetailActivity;
import com.valreren.app.activity.SponsorDetailActivity;
import com.valreren.app.fragment.AgendaListFragment;
import com.valreren.app.fragment.DocumentListFragment;
import com.valreren.app.fragment.ExhibitorListFragment;
import com.valreren.app.fragment.FavouriteListFragment;
import com.valreren.app.fragment.SocialMediaListFragment;
import com.valreren.app.fragment.SpeakerListFragment;
import com.valreren.app.fragment.SponsorListFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.fragment.ValrerenListFragment;
import com.valreren.app.fragment.base.ValrerenBaseFragment;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.Document;
import com.valreren.app.model.Exhibitor;
import com.valreren.app.model.SocialMedia;
import com.valreren.app.model.Speaker;
import com.valreren.app.model.Sponsor;

import java.util.Date;

public class ValrerenListActivity extends ValrerenDrawerActivity implements AdapterView.OnItemClickListener {

    protected ValrerenListFragment listFragment;
    protected ListAdapter tagAdapter;
    protected DayMenuAdapter daysAdapter;
    TextView tagsFilter;
    TextView daysFilter;

    /**
     * The list of the section's type; subclasses supply their own.
     */
    protected Fragment getListFragment() {
        String type = getSectionType();
        if ("agenda".equals(type)) return new AgendaListFragment();
        if ("speakers".equals(type)) return new SpeakerListFragment();
        if ("exhibitor".equals(type)) return new ExhibitorListFragment();
        if ("sponsors".equals(type)) return new SponsorListFragment();
        if ("documentation".equals(type)) return new DocumentListFragment();
        if ("social media".equals(type)) return new SocialMediaListFragment();
        return new FavouriteListFragment();
    }

    /**
     * Fragment shown beside the list on tablets; null opens initIntent instead.
     */
    protected ValrerenDetailFragment getDetailFragment() {
        return null;
    }

    protected ListAdapter getTagAdapter() {
        return null;
    }

    protected DayMenuAdapter getDaysAdapter() {
        return null;
    }

    public boolean isTagsEnabled() {
        return false;
    }

    public boolean isDaysEnabled() {
        return false;
    }

    /**
     * Open the detail of the tapped row (phones).
     */
    protected void initIntent(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof Sponsor) {
            Intent intent = getDetailIntent(this, SponsorDetailActivity.class);
            intent.putExtra("id", ((Sponsor) item).id);
            startActivity(intent);
        } else if (item instanceof Document) {
            startActivity(getDetailIntent(this, DocumentDetailActivity.class).putExtra("id", ((Document) item).id));
        } else if (item instanceof SocialMedia) {
            startActivity(getDetailIntent(this, SocialMediaDetailActivity.class).putExtra("id", ((SocialMedia) item).id));
        } else if (item instanceof Exhibitor) {
            startActivity(getDetailIntent(this, ExhibitorDetailActivity.class).putExtra("id", ((Exhibitor) item).id));
        } else if (item instanceof AgendaItem) {
            startActivity(getDetailIntent(this, AgendaItemDetailActivity.class).putExtra("id", ((AgendaItem) item).id));
        } else if (item instanceof Speaker) {
            startActivity(getDetailIntent(this, SpeakerDetailActivity.class).putExtra("id", ((Speaker) item).id));
        } else if (item instanceof Attendee) {
            startActivity(getDetailIntent(this, AttendeeDetailActivity.class).putExtra("id", ((Attendee) item).id));
        }
    }

    /**
     * Put into the detail fragment's arguments what identifies the tapped row (tablets).
     */
    protected void populateArguments(Bundle arguments, AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_list;
    }

    public ValrerenListFragment getObjectListFragment() {
        return listFragment;
    }

    /**
     * Key under which the TagManager keeps this screen's active tag and day.
     */
    protected String getSectionType() {
        return getIntent().getStringExtra("section_type");
    }

    /**
     * Intent for a detail screen that finds the same section.
     */
    protected Intent getDetailIntent(Context context, Class activityClass) {
        Intent intent = new Intent(context, activityClass);
        if (section != null) {
            intent.putExtra("section_id", section.id);
        }
        intent.putExtra("section_type", getSectionType());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (section != null) {
            setTitle(section.name);
        }

        FragmentManager fm = getSupportFragmentManager();
        // A recreated activity gets its list fragment back from the fragment manager
        Fragment fragment = fm.findFragmentById(R.id.list_fragment);
        if (fragment == null) {
            fragment = getListFragment();
            Bundle args = fragment.getArguments();
            if (args == null) {
                args = new Bundle();
            }
            if (section != null) {
                args.putString("section_id", section.id);
            }
            args.putString(ValrerenBaseFragment.ARG_CATEGORY_ID, getIntent().getStringExtra("com.valreren.app.activity.HomeActivity.CATEGORY_ID"));
            fragment.setArguments(args);
            fm.beginTransaction().add(R.id.list_fragment, fragment).commit();
        }
        listFragment = (ValrerenListFragment) fragment;

        tagsFilter = (TextView) findViewById(R.id.tagsFilter);
        daysFilter = (TextView) findViewById(R.id.daysFilter);
        tagsFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(tagAdapter, true);
            }
        });
        daysFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(daysAdapter, false);
            }
        });

        initTagMenu();
        initDayMenu();
    }

    /**
     * (Re)build the tag menu, e.g. after a sync brought new tags.
     */
    protected void initTagMenu() {
        tagAdapter = isTagsEnabled() ? getTagAdapter() : null;
        String activeTag = valrerenContext.getTagManager().getActiveTag(getSectionType());
        if (tagAdapter instanceof TagMenuAdapter) {
            ((TagMenuAdapter) tagAdapter).setActiveTag(activeTag);
        }
        tagsFilter.setText(getString(R.string.all_tags));
        if (tagAdapter != null && activeTag != null) {
            for (int i = 0; i < tagAdapter.getCount(); i++) {
                TagMenuAdapter.TagMenuAdapterInterface tag = (TagMenuAdapter.TagMenuAdapterInterface) tagAdapter.getItem(i);
                if (activeTag.equals(tag.getId())) {
                    tagsFilter.setText(tag.getName());
                }
            }
        }
        tagsFilter.setVisibility(tagAdapter != null ? View.VISIBLE : View.GONE);
        updateFiltersVisibility();
    }

    protected void initDayMenu() {
        daysAdapter = isDaysEnabled() ? getDaysAdapter() : null;
        Long activeDay = valrerenContext.getTagManager().getActiveDay(getSectionType());
        if (daysAdapter != null) {
            // 0 stands for all days, the adapter's first row
            daysAdapter.setActiveDay(activeDay == null || activeDay == 0 ? null : activeDay);
        }
        daysFilter.setText(activeDay == null || activeDay == 0 ? getString(R.string.all_days)
                : DateHelper.formatDate(this, new Date(activeDay), "dd/MM/yyyy", false));
        daysFilter.setVisibility(daysAdapter != null ? View.VISIBLE : View.GONE);
        updateFiltersVisibility();
    }

    private void updateFiltersVisibility() {
        boolean shown = (tagAdapter != null || daysAdapter != null);
        findViewById(R.id.filters).setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * The menu rows are drawn by the subclass adapter.
     */
    private void showMenu(final ListAdapter adapter, final boolean tags) {
        if (adapter == null) {
            return;
        }
        new AlertDialog.Builder(this).setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (tags) {
                    onTagSelected(((TagMenuAdapter.TagMenuAdapterInterface) adapter.getItem(which)).getId());
                } else {
                    onDaySelected((Long) adapter.getItem(which));
                }
            }
        }).show();
    }

    /**
     * @param tagId null for all tags
     */
    protected void onTagSelected(String tagId) {
        valrerenContext.getTagManager().setActiveTag(getSectionType(), tagId);
        if (tagId == null) {
            listFragment.filters.remove(ValrerenListFragment.FILTER_TYPE_TAG);
        } else {
            listFragment.initTagFilter(tagId);
        }
        initTagMenu();
        listFragment.updateList();
    }

    /**
     * @param day start of the day in milliseconds, 0 for all days
     */
    protected void onDaySelected(Long day) {
        valrerenContext.getTagManager().setActiveDay(getSectionType(), day);
        initDayMenu();
        listFragment.updateList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ValrerenDetailFragment detailFragment = findViewById(R.id.detail_fragment) != null ? getDetailFragment() : null;
        if (detailFragment != null) {
            Bundle arguments = detailFragment.getArguments();
            if (arguments == null) {
                arguments = new Bundle();
            }
            if (section != null) {
                arguments.putString("section_id", section.id);
            }
            populateArguments(arguments, parent, view, position, id);
            detailFragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.detail_fragment, detailFragment).commit();
        } else {
            initIntent(parent, view, position, id);
        }
    }
}
