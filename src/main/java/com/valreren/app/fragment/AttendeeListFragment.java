/*
 * Shows the attendee list for the current event. The list can be sorted or narrowed by one of
 * three filter types picked from a submenu, and it can switch between a default list and a
 * meetings list. The filter type and the list-type key come from the fragment arguments in
 * onCreateView, are saved in onSaveInstanceState and are restored in onViewStateRestored. Both
 * settings reach the query through one AttendeTagFilter stored in the inherited filters map under
 * "FILTER_TYPE_TAG". updateList creates that entry when it is absent and then swaps a freshly
 * queried cursor into the adapter. The submenu click handlers and the list-type listener both end
 * by calling updateList, so the list shows the new state.
 */
package com.valreren.app.fragment;

import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import androidx.annotation.Nullable;

import com.valreren.app.R;
import com.valreren.app.support.NamedDatabaseHelper;
import com.valreren.app.support.UiUtils;
import com.valreren.app.widget.InfoCardLayout;
import com.valreren.app.adapter.AttendeeListAdapter;
import com.valreren.app.filter.Filter;
import com.valreren.app.filter.SearchFilter;
import com.valreren.app.model.Section;
import com.valreren.app.model.Tag;
import com.valreren.app.next.ui.ListTypeView;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendeeListFragment extends ValrerenListFragment {

    /**
     * Key used for both the arguments and the saved state, holding the selected list-type option:
     * "default" or "meetings".
     */
    public static final String SELECTED_LIST_TYPE_ITEM = "com.valreren.app.fragment.AttendeeListFragment.SELECTED_LIST_TYPE_ITEM";

    /**
     * Filter type codes stored in filterType; updateList passes the same value to the repository
     * query and to the adapter.
     */
    public static final int ATTENDEE_LIST_FILTER_TYPE_NAME = 0;
    public static final int ATTENDEE_LIST_FILTER_TYPE_COMPANY = 1;
    public static final int ATTENDEE_LIST_FILTER_TYPE_LOGIN = 2;

    /**
     * Cursor handed to the adapter when getAdapter builds it; updateList later installs new
     * cursors through the adapter itself.
     */
    Cursor cursor;
    /**
     * Submenu items for the name, company and logged-in choices. item3 is created only when
     * show_logged_filter_in_attendee is set, so every use of item3 checks that same flag first.
     */
    MenuItem item1, item2, item3;
    public final static String FILTER_TYPE = "com.valreren.app.fragment.AttendeeListFragment.FILTER_TYPE";
    /**
     * Starts as name sorting and is replaced in onCreateView by the FILTER_TYPE argument.
     */
    Integer filterType = ATTENDEE_LIST_FILTER_TYPE_NAME;
    private InfoCardLayout listTypeInfoView;
    private ListTypeView listTypeView;
    /**
     * "meetings" adds a canReceiveMeetings condition to the query and, in portrait, shows the info
     * card; any other value adds neither.
     */
    private String selectedListTypeItem = "default";
    /**
     * Tag loaded by initTagFilter and bound to the filter it creates.
     */
    Tag tag;

    /**
     * True only if a section row of type "attendees" exists; a database error counts as absent.
     * Together with isMeetingsActive, it decides whether the list-type switcher is shown.
     */
    private boolean attendeeSectionExists() {
        OrmLiteSqliteOpenHelper helper = NamedDatabaseHelper.getInstance(getContext(), UiUtils.getDatabaseName());
        try {
            Dao<Section, String> sectionDao = helper.getDao(Section.class);
            Section section = sectionDao.queryBuilder().where().eq("type", "attendees").queryForFirst();
            return section != null;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True only if a section row of type "meetings_valreren" exists; a database error counts as
     * inactive.
     */
    private boolean isMeetingsActive() {
        OrmLiteSqliteOpenHelper helper = NamedDatabaseHelper.getInstance(getContext(), UiUtils.getDatabaseName());
        try {
            Dao<Section, String> sectionDao = helper.getDao(Section.class);
            Section section = sectionDao.queryBuilder().where().eq("type", "meetings_valreren").queryForFirst();
            return section != null;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected int getTemplate() {
        return R.layout.next_app_section_attendee_list_fragment;
    }

    @Override
    protected boolean hasSearch() {
        return true;
    }

    @Override
    protected boolean hashSubMenu() {
        return true;
    }

    @Override
    protected ListAdapter getAdapter() {
        // Flag value 0 passes no extra options to the adapter; the cursor field is its initial
        // data.
        return new AttendeeListAdapter(getActivity(), cursor, 0);
    }

    public int getFilterType() {
        return filterType;
    }

    @Override
    protected Filter getQueryFilter(String query) {
        // A search query becomes a SearchFilter that the inherited list code applies.
        return new SearchFilter(query);
    }

    @Override
    public void initTagFilter(String tagId) {

        // Replaces any earlier "FILTER_TYPE_TAG" entry with a filter bound to this tag and
        // carrying the current filterType. updateList then reuses this entry instead of creating a
        // tag-less one.
        tag = (Tag) valrerenContext.getDatabaseManager().getTagRepository().findOneById(tagId);
        AttendeTagFilter filter = new AttendeTagFilter(tag);
        filter.setType(filterType);

        filters.put("FILTER_TYPE_TAG", filter);

    }


    /**
     * Filter that works through joins, not through the plain Where. It builds an attendee
     * subquery, optionally joins the tag-attendee rows for one tag, adds conditions for the filter
     * type and the list type, and left-joins the result onto the caller's builder. It reads the
     * fragment's selectedListTypeItem each time it is applied, so a list-type change takes effect
     * on the next query without rebuilding the filter.
     */
    public class AttendeTagFilter extends Filter {


        Tag tag;
        Integer type;

        public AttendeTagFilter(Tag tag) {
            this.tag = tag;
        }

        @Override
        public void applyFilter(QueryBuilder builder, Where where) throws SQLException {
            Dao attDao = valrerenContext.getDatabaseManager().getAttendeeRepository().getDao();
            Dao tagAttendeDao = valrerenContext.getDatabaseManager().getTagAttendeeRepository()
                    .getDao();

            QueryBuilder attendeeBuilder = attDao.queryBuilder();
            QueryBuilder tagAttendeeBuilder = tagAttendeDao.queryBuilder();

            // With a null tag, for example the filter created by updateList, no tag join is added
            // and attendees are not limited by tag.
            if (tag != null) {
                tagAttendeeBuilder.where().eq("tag_id", tag.getId());
                attendeeBuilder.leftJoin(tagAttendeeBuilder);
            }

            // The logged-in filter type keeps only attendees whose hasLogged is true.
            if (type == ATTENDEE_LIST_FILTER_TYPE_LOGIN) {
                attendeeBuilder.where().eq("hasLogged", true);
            }

            // The meetings list keeps only attendees who can receive meetings.
            if (selectedListTypeItem.equals("meetings")){
                attendeeBuilder.where().eq("canReceiveMeetings", true);
            }

            // Company sorting also drops attendees with no company value.
            if (type != null && type == ATTENDEE_LIST_FILTER_TYPE_COMPANY) {
                attendeeBuilder.where().isNotNull("company");
            }

            // The caller's query picks up every condition built above through this join.
            builder.leftJoin(attendeeBuilder);

        }

        @Override
        public void applyFilter(Where where) {
        }

        @Override
        public String getValue() {
            // Shown value is the bound tag's name.
            return tag.getName();
        }

        public void setType(Integer type) {
            this.type = type;
        }
    }

    /**
     * The info card is visible only when the device is in portrait and "meetings" is selected. For
     * example, landscape with "meetings" gives GONE, and portrait with "default" gives GONE.
     */
    private void updateTypeListInfoVisibility() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (selectedListTypeItem.equals("meetings")) {
                listTypeInfoView.setVisibility(View.VISIBLE);
            } else {
                listTypeInfoView.setVisibility(View.GONE);
            }
        } else {
            listTypeInfoView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreateOptionsMenuSubmenuCustom(Menu menu, MenuItem paramMenuItem) {
        paramMenuItem.setIcon(R.drawable.ic_action_sort);

        item1 = paramMenuItem.getSubMenu().add(R.string.atttende_order_menu_alphabetical);
        item2 = null;

        try {
            // attendee_form_fields is parsed as a JSON array. Each object whose field_name is
            // "company" adds an item labelled with the sort_by format and that object's title. If
            // several objects match, each adds an item and item2 ends up as the last one.
            JSONArray customFormFields = new JSONArray(
                    valrerenContext.getApp().attendee_form_fields);

            int len = customFormFields.length();

            for (int i = 0; i < len; i++) {
                JSONObject object = (JSONObject) customFormFields.get(i);
                Object name = object.get("field_name");
                if (name.equals("company")) {
                    String menuName = (String) object.get("title");
                    item2 = paramMenuItem.getSubMenu().add(
                            String.format(getString(R.string.sort_by), menuName));
                }
            }

        } catch (JSONException e) {
            // Unparseable form fields fall back to the default company label.
            item2 = paramMenuItem.getSubMenu().add(R.string.atttende_order_menu_by_company);
        }

        // No "company" field in the form also gives the default label, so item2 is never null
        // below.
        if (item2 == null) {
            item2 = paramMenuItem.getSubMenu().add(R.string.atttende_order_menu_by_company);
        }

        if (valrerenContext.getApp().show_logged_filter_in_attendee) {
            item3 = paramMenuItem.getSubMenu().add(R.string.attendee_filter_by_logged_in);
        }

        // Must run after the items are created, because it sets their icons.
        updateSelectedItemMenu();

        if (valrerenContext.getApp().show_logged_filter_in_attendee) {
            // Each handler sets filterType, copies it into the "FILTER_TYPE_TAG" filter that
            // updateList or initTagFilter stored, moves the active icon and reloads the list.
            item3.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    filterType = ATTENDEE_LIST_FILTER_TYPE_LOGIN;
                    AttendeTagFilter attFilter = (AttendeTagFilter) filters.get("FILTER_TYPE_TAG");
                    attFilter.setType(filterType);
                    updateSelectedItemMenu();
                    updateList();
                    return true;
                }
            });
        }

        item2.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem arg0) {
                filterType = ATTENDEE_LIST_FILTER_TYPE_COMPANY;
                AttendeTagFilter attFilter = (AttendeTagFilter) filters.get("FILTER_TYPE_TAG");
                attFilter.setType(filterType);
                updateSelectedItemMenu();
                updateList();

                return true;
            }
        });

        item1.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem arg0) {
                filterType = ATTENDEE_LIST_FILTER_TYPE_NAME;
                AttendeTagFilter attFilter = (AttendeTagFilter) filters.get("FILTER_TYPE_TAG");
                attFilter.setType(filterType);
                updateSelectedItemMenu();
                updateList();

                return true;
            }
        });

        // Called after the custom items are added to the submenu.
        super.onCreateOptionsMenuSubmenuCustom(menu, paramMenuItem);

    }

    /**
     * Puts ic_tag_active on the item for the current filterType and clears the icon on the others.
     * item3 is touched only when the flag is set, because it exists only then. A value outside the
     * three codes changes no icon.
     */
    private void updateSelectedItemMenu() {


        switch (filterType) {
            case ATTENDEE_LIST_FILTER_TYPE_NAME:
                item1.setIcon(R.drawable.ic_tag_active);
                item2.setIcon(null);
                if (valrerenContext.getApp().show_logged_filter_in_attendee) {
                    item3.setIcon(null);
                }
                break;
            case ATTENDEE_LIST_FILTER_TYPE_COMPANY:
                item2.setIcon(R.drawable.ic_tag_active);
                item1.setIcon(null);
                if (valrerenContext.getApp().show_logged_filter_in_attendee) {
                    item3.setIcon(null);
                }
                break;
            case ATTENDEE_LIST_FILTER_TYPE_LOGIN:
                if (valrerenContext.getApp().show_logged_filter_in_attendee) {
                    item3.setIcon(R.drawable.ic_tag_active);
                }
                item1.setIcon(null);
                item2.setIcon(null);
                break;

        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The fragment needs an arguments bundle; missing keys fall back to name sorting and
        // "default".
        filterType = getArguments().getInt(FILTER_TYPE, ATTENDEE_LIST_FILTER_TYPE_NAME);
        selectedListTypeItem = getArguments().getString(SELECTED_LIST_TYPE_ITEM, "default");
        listTypeInfoView = (InfoCardLayout) view.findViewById(R.id.listTypeInfoView);

        listTypeView = (ListTypeView) view.findViewById(R.id.listTypeView);
        // Two options, "default" and "meetings", added inside an anonymous ArrayList subclass
        // initializer.
        listTypeView.setOptions(new ArrayList<ListTypeView.Option>() {{
            add(new ListTypeView.Option("default", getString(R.string.attendee_list_button),
                    R.drawable.next_app_section_attendee_list_type_default_icon, false));
            add(new ListTypeView.Option("meetings", getString(R.string.attendee_list_meetings_button),
                    R.drawable.meetings, true));
        }});
        listTypeView.setSelectedItem(selectedListTypeItem);

        // The switcher is made visible and given a listener only when both a meetings section and
        // an attendees section exist.
        if (isMeetingsActive() && attendeeSectionExists()) {
            listTypeView.setVisibility(View.VISIBLE);
            // The lambda parameter shadows the field, so the assignment goes through this.
            listTypeView.setOnClickOptionListener(selectedListTypeItem -> {
                this.selectedListTypeItem = selectedListTypeItem;
                updateTypeListInfoVisibility();
                updateList();
            });
            // Applies card visibility for the selection read from the arguments.
            updateTypeListInfoVisibility();
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are written here so that onViewStateRestored can bring them back after
        // recreation.
        outState.putInt(FILTER_TYPE, filterType);
        outState.putString(SELECTED_LIST_TYPE_ITEM, selectedListTypeItem);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // On first creation savedInstanceState is null and the argument values stay in place.
        // getInt without a default yields 0, which is name sorting, if the key is absent.
        if (savedInstanceState != null) {
            filterType = savedInstanceState.getInt(FILTER_TYPE);
            selectedListTypeItem = savedInstanceState.getString(SELECTED_LIST_TYPE_ITEM);
            listTypeView.setSelectedItem(selectedListTypeItem);
            updateTypeListInfoVisibility();
        }
    }

    @Override
    public void updateList() {

        // Makes sure a filter always carries the type and list-type conditions. For example, with
        // no tag chosen, a tag-less AttendeTagFilter is stored here.
        if (!filters.containsKey("FILTER_TYPE_TAG")) {
            AttendeTagFilter attFilter = new AttendeTagFilter(null);
            attFilter.setType(filterType);

            filters.put("FILTER_TYPE_TAG", attFilter);
        } else {
            AttendeTagFilter attFilter = (AttendeTagFilter) filters.get("FILTER_TYPE_TAG");
            attFilter.setType(filterType);
        }

        AttendeeListAdapter adapter = (AttendeeListAdapter) baseListAdapter;

        // The old cursor is detached and observers are told the data is invalid before the new
        // query runs.
        adapter.changeCursor(null);
        adapter.notifyDataSetInvalidated();
        // Queries the attendee-event rows for the current event through all active filters.
        // filterType goes to both the query and the adapter.
        Cursor attendeecursor = valrerenContext.getDatabaseManager().getAttendeeEventRepository()
                .getAllByFilterCursor(valrerenContext.getCurrentAppEvent().id, filters, filterType);

        adapter.changeCursor(attendeecursor, filterType);

    }

}
