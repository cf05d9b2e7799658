/*
 * Lists exhibitors from the local database, with text search and tag filtering through the shared
 * filters map. On resume, when online, it fetches the full exhibitor list for the current event.
 * It then deletes every stored exhibitor and tag link row and recreates both from the response.
 * Finally it calls updateList so the adapter shows the new rows. The tag link rows written here
 * are what the tag filter and the exhibitor detail screen read.
 */
package com.valreren.app.fragment;

import android.os.Bundle;
import android.widget.ListAdapter;

import com.valreren.app.network.ApiClient;
import com.valreren.app.network.FixedBaseUrlProvider;
import com.valreren.app.adapter.ExhibitorListAdapter;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.filter.Filter;
import com.valreren.app.filter.SearchFilter;
import com.valreren.app.filter.Tag2Filter;
import com.valreren.app.model.Exhibitor;
import com.valreren.app.model.Tag2Exhibitor;
import com.valreren.app.next.api.entities.ExhibitorListResponse;
import com.valreren.app.next.api.entities.ExhibitorResponseItem;
import com.valreren.app.support.NamedDatabaseHelper;
import com.valreren.app.support.UiUtils;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExhibitorListFragment extends ValrerenListFragment {
    @Override
    protected boolean hasSearch() {
        return true;
    }

    @Override
    protected Filter getQueryFilter(String query) {
        // The search text is wrapped in a SearchFilter, which the base list places among the
        // filters used by updateList.
        return new SearchFilter(query);
    }

    @Override
    protected ListAdapter getAdapter() {
        Bundle bundle = getArguments();
        // The category id comes from the arguments under the base fragment's key and is passed on
        // to the adapter.
        String categoryId = bundle.getString("com.valreren.app.fragment.base.ValrerenBaseFragment.ARG_CATEGORY_ID");
        return new ExhibitorListAdapter(getActivity(), categoryId);
    }

    @Override
    public void initTagFilter(String sourceType) {
        // The tag filter reads the tag-to-exhibitor link table, so it only matches links created
        // by the sync in onResume.
        filters.put("FILTER_TYPE_TAG", new Tag2Filter(valrerenContext.getDatabaseManager().getTag2ExhibitorRepository(), sourceType));
    }

    @Override
    public void updateList() {
        BaseListAdapter adapter = (BaseListAdapter) baseListAdapter;

        // Reloads every exhibitor of the current event that passes all filters in the map,
        // replacing the adapter's items.
        adapter.setItems(valrerenContext.getDatabaseManager().getExhibitorRepository().getAllByFilter(valrerenContext.getCurrentAppEvent().id, filters));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getContext() != null && Tools.existConnection(getContext())){
            // On failure or any status other than 200, the stored list is left as it is.
            getApiController().listExhibitors(UiUtils.getCurrentEventId()).enqueue(new Callback<ExhibitorListResponse>() {
                @Override
                public void onResponse(Call<ExhibitorListResponse> call, Response<ExhibitorListResponse> response) {
                    if (response.raw().code() == 200){
                        ArrayList<ExhibitorResponseItem> allExhibitors = response.body();
                        OrmLiteSqliteOpenHelper databaseManager = NamedDatabaseHelper.getInstance(valrerenContext.getContext(), UiUtils.getDatabaseName());
                        try {
                            // Both tables are emptied with no condition, so rows of every event
                            // are removed and the response becomes the whole local list;
                            // exhibitors missing from the response disappear.
                            databaseManager.getDao(Exhibitor.class).deleteBuilder().delete();
                            databaseManager.getDao(Tag2Exhibitor.class).deleteBuilder().delete();
                            for (ExhibitorResponseItem exhibitorResponseItem : allExhibitors){
                                // The event id is set before parsing so each created row carries
                                // the current event, which updateList filters on.
                                exhibitorResponseItem.setEventId(valrerenContext.getCurrentAppEvent().id);
                                Exhibitor exhibitor = new Exhibitor();
                                exhibitor.parseFromResponse(exhibitorResponseItem);
                                exhibitor.setSearchField();
                                databaseManager.getDao(Exhibitor.class).create(exhibitor);
                                // One link row is written per tag on the item, holding the tag id,
                                // the new exhibitor's id and the event id.
                                for(ExhibitorResponseItem.Tag apiTag : exhibitorResponseItem.tags){
                                    Tag2Exhibitor tag2Exhibitor = new Tag2Exhibitor();
                                    tag2Exhibitor.setTagId(apiTag.id);
                                    tag2Exhibitor.setItemId(exhibitor.id);
                                    tag2Exhibitor.setAppEventId(exhibitorResponseItem.getEventId());
                                    databaseManager.getDao(Tag2Exhibitor.class).create(tag2Exhibitor);
                                }
                            }
                            // Runs only after all rows are written; a SQLException partway stops
                            // the loop, is logged, and skips this refresh.
                            updateList();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ExhibitorListResponse> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Same client setup as the detail screen: a new client per call, with requireNonNull throwing
     * if the fragment is detached.
     */
    protected ApiClient getApiController() {
        FixedBaseUrlProvider urlProvider = new FixedBaseUrlProvider(UiUtils.getApiUrl2().concat("/"));
        return new ApiClient(urlProvider, Objects.requireNonNull(getActivity()).getApplicationContext(), UiUtils.getAuthToken());
    }
}
