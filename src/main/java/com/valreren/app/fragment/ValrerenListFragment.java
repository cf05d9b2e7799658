package com.valreren.app.fragment;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.adapter.SelectableListAdapterInterface;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.filter.CategoryFilter;
import com.valreren.app.filter.Filter;
import com.valreren.app.fragment.base.ValrerenBaseFragment;
import com.valreren.app.model.Section;
import com.valreren.app.model.base.IdInterface;

import java.util.HashMap;

/**
 * Base of the list fragments: a list (id list in getTemplate) filled by updateList from the
 * filters map, a search box in the action bar when hasSearch, the active tag of the screen's
 * section type applied on resume, and, for adapters with a selection, a contextual action bar to
 * add or remove the selected rows from the favourites. Row taps go to the hosting activity when it
 * is an AdapterView.OnItemClickListener.
 */
public abstract class ValrerenListFragment extends ValrerenBaseFragment {

    public static final String FILTER_TYPE_QUERY = "FILTER_TYPE_QUERY";
    public static final String FILTER_TYPE_TAG = "FILTER_TYPE_TAG";
    private static final int CAB_ADD_FAVOURITE = 1;
    private static final int CAB_REMOVE_FAVOURITE = 2;

    protected ValrerenContext valrerenContext = ValrerenContext.getInstance();

    protected ListView listView;
    protected ListAdapter baseListAdapter;
    protected TextView noItemsMessage;

    /**
     * Filters of the list query by kind (tag, query, custom...).
     */
    public HashMap<String, Filter> filters = new HashMap<String, Filter>();

    /**
     * Text of the search box.
     */
    public String textSearch = "";

    protected abstract ListAdapter getAdapter();

    /**
     * Filter for the search text; null when the list applies the text itself.
     */
    protected abstract Filter getQueryFilter(String query);

    protected abstract boolean hasSearch();

    /**
     * Put the filter for the tag into filters.
     */
    public abstract void initTagFilter(String tagId);

    /**
     * Query the items with the filters and hand them to the adapter.
     */
    public abstract void updateList();

    protected int getTemplate() {
        return R.layout.fragment_list;
    }

    /**
     * Whether the action bar gets a sub menu, filled by onCreateOptionsMenuSubmenuCustom.
     */
    protected boolean hashSubMenu() {
        return false;
    }

    protected void onCreateOptionsMenuSubmenuCustom(Menu menu, MenuItem paramMenuItem) {
    }

    /**
     * Hook for the contextual action bar menu (item 0 adds to, item 1 removes from favourites).
     */
    protected void configureCABMenu(Menu menu) {
    }

    /**
     * Section of the hosting screen.
     */
    public Section getSection() {
        if (getActivity() instanceof ValrerenActionBarActivity) {
            return ((ValrerenActionBarActivity) getActivity()).getSection();
        }
        return null;
    }

    /**
     * The section's own empty label, else "nothing in <section>".
     */
    protected String getNoItemsMessage() {
        Section section = getSection();
        if (section == null) {
            return null;
        }
        if (section.empty_label != null && section.empty_label.length() > 0) {
            return section.empty_label;
        }
        return String.format(getString(R.string.no_items_info), section.name);
    }

    public void showFilters() {
        setFiltersVisibility(View.VISIBLE);
    }

    public void hideFilters() {
        setFiltersVisibility(View.GONE);
    }

    /**
     * The filters bar belongs to the hosting list screen; the menu is rebuilt since hasSearch may
     * have changed too.
     */
    private void setFiltersVisibility(int visibility) {
        View filtersView = getActivity().findViewById(R.id.filters);
        if (filtersView != null) {
            filtersView.setVisibility(visibility);
        }
        getActivity().invalidateOptionsMenu();
    }

    private String getSectionTypeKey() {
        return getActivity().getIntent().getStringExtra("section_type");
    }

    private void applyQueryFilter() {
        Filter queryFilter = textSearch != null && textSearch.length() > 0 ? getQueryFilter(textSearch) : null;
        if (queryFilter != null) {
            filters.put(FILTER_TYPE_QUERY, queryFilter);
        } else {
            filters.remove(FILTER_TYPE_QUERY);
        }
    }

    private void updateNoItemsMessage() {
        if (noItemsMessage != null) {
            noItemsMessage.setText(getNoItemsMessage());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A list opened for a category (GroupInCategoriesActivity) shows only that category's items
        String categoryId = getArguments() != null ? getArguments().getString(ARG_CATEGORY_ID) : null;
        if (categoryId != null) {
            filters.put("FILTER_TYPE_CATEGORY", new CategoryFilter(categoryId));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getTemplate(), container, false);

        listView = (ListView) view.findViewById(R.id.list);
        baseListAdapter = getAdapter();
        listView.setAdapter(baseListAdapter);

        noItemsMessage = (TextView) view.findViewById(R.id.no_items_message);
        if (noItemsMessage != null) {
            listView.setEmptyView(noItemsMessage);
            // The message may depend on the list's state, so it follows every change
            baseListAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    updateNoItemsMessage();
                }
            });
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getActivity() instanceof AdapterView.OnItemClickListener) {
                    ((AdapterView.OnItemClickListener) getActivity()).onItemClick(parent, view, position, id);
                }
            }
        });

        if (baseListAdapter instanceof SelectableListAdapterInterface) {
            initCAB((SelectableListAdapterInterface) baseListAdapter);
        }

        return view;
    }

    /**
     * Long press starts the selection of rows for the favourites actions.
     */
    private void initCAB(final SelectableListAdapterInterface selectable) {
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                Object item = listView.getItemAtPosition(position);
                if (item instanceof IdInterface) {
                    selectable.toggleSelectItemCab((IdInterface) item);
                }
                mode.setTitle(String.valueOf(selectable.getCountSelected()));
                ((BaseAdapter) baseListAdapter).notifyDataSetChanged();
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                menu.add(Menu.NONE, CAB_ADD_FAVOURITE, 0, R.string.favorite_add)
                        .setIcon(R.drawable.ic_action_important)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                menu.add(Menu.NONE, CAB_REMOVE_FAVOURITE, 1, R.string.favorite_remove)
                        .setIcon(R.drawable.ic_action_not_important)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                configureCABMenu(menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if (item.getItemId() == CAB_ADD_FAVOURITE) {
                    selectable.addSelectedToFavourite();
                } else if (item.getItemId() == CAB_REMOVE_FAVOURITE) {
                    selectable.removeSelectedToFavourite();
                } else {
                    return false;
                }
                mode.finish();
                updateList();
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                selectable.selectItemCabHasMapClear();
                ((BaseAdapter) baseListAdapter).notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (hasSearch()) {
            inflater.inflate(R.menu.menu_search, menu);
            MenuItem searchItem = menu.findItem(R.id.menu_search);
            SearchView searchView = (SearchView) searchItem.getActionView();
            // A search in progress survives the menu being rebuilt
            if (textSearch != null && textSearch.length() > 0) {
                searchItem.expandActionView();
                searchView.setQuery(textSearch, false);
            }
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    textSearch = newText;
                    applyQueryFilter();
                    updateList();
                    return true;
                }
            });
        }

        if (hashSubMenu()) {
            SubMenu subMenu = menu.addSubMenu("");
            MenuItem subMenuItem = subMenu.getItem();
            subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            onCreateOptionsMenuSubmenuCustom(menu, subMenuItem);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The tag chosen for this section type, here or on another screen
        String activeTag = valrerenContext.getTagManager().getActiveTag(getSectionTypeKey());
        if (activeTag != null) {
            initTagFilter(activeTag);
        } else {
            filters.remove(FILTER_TYPE_TAG);
        }
        applyQueryFilter();

        updateList();
        updateNoItemsMessage();
    }
}
