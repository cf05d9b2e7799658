/*
 * Shows one level of a category tree for one section: the child categories of a parent category,
 * followed by the communications filed under that parent. Without a parent argument it opens the
 * section's first category and leaves the drawer enabled. With a parent argument it asks the
 * hosting activity to disable the drawer. The hosting activity must implement
 * CommunicationInterface and receives every clicked item. While the fragment is started it listens
 * on the application bus: finished downloads redraw the rows, and search events replace the items
 * with search results or, for blank text, with the normal list.
 */
package com.valreren.app.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valreren.app.R;
import com.valreren.app.activity.CommunicationActivity;
import com.valreren.app.adapter.CommunicationAdapter;
import com.valreren.app.api.ApiDownloadDocumentTask;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.filter.Filter;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Category;
import com.valreren.app.model.Section;
import com.valreren.app.repository.CategoryRepository;
import com.valreren.app.repository.CommunicationRepository;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.squareup.otto.Subscribe;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class CommunicationFragment extends Fragment {

    private static final String SEARCH_FILTER = "com.valreren.app.fragment.CommunicationFragment.SEARCH_FILTER";
    /**
     * Key under which the SectionFilter is placed in the filters map passed to the category
     * repository.
     */
    private static final String CATEGORY_SECTION_FILTER = "com.valreren.app.fragment.CommunicationFragment.CATEGORY_SECTION_FILTER";

    public static final String ARG_SECTION = "com.valreren.app.fragment.CommunicationFragment.ARG_SECTION";
    public static final String ARG_PARENT = "com.valreren.app.fragment.CommunicationFragment.ARG_PARENT";
    ValrerenContext valrerenContext = ValrerenContext.getInstance();
    CommunicationRepository communicationRepository;
    CategoryRepository categoryRepository;
    CommunicationAdapter communicationAdapter;
    Section section;
    String parent;
    TextView noItemsMessage;
    AppEvent appEvent;
    /**
     * True for nested levels; it is handed to the activity in onActivityCreated.
     */
    Boolean disableDrawer = false;
    /**
     * Bus subscriber registered in onStart and unregistered in onStop.
     */
    Listener listener = new Listener();

    public CommunicationFragment() {
        // Both repositories are taken from the shared context when the fragment is constructed.
        categoryRepository = valrerenContext.getDatabaseManager().getCategoryRepository();
        communicationRepository = valrerenContext.getDatabaseManager().getCommunicationRepository();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Category rows for this section and parent come first. Communications in the parent category
     * are appended only when a parent is set. With a null parent, only categories whose parent is
     * null are listed.
     */
    private ArrayList<Object> getItems() {

        HashMap<String, Filter> filters = new HashMap<String, Filter>();
        filters.put(CATEGORY_SECTION_FILTER, new SectionFilter(section, parent));

        ArrayList objects = (ArrayList) categoryRepository.getAllByFilter(appEvent.id, filters);
        if (parent != null) {
            objects.addAll((Collection) communicationRepository.findAllByCategory(parent, section, appEvent));
        }

        return objects;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View cView = inflater.inflate(R.layout.fragment_communication, container, false);

        appEvent = valrerenContext.getCurrentAppEvent();

        // The fragment needs arguments carrying the serialized section; the parent id is optional.
        section = (Section) getArguments().getSerializable(ARG_SECTION);
        parent = getArguments().getString(ARG_PARENT);

        // With no parent argument the fragment shows the content of the section's first category.
        if (parent == null) {
            Category category = categoryRepository.findFirstCategory(appEvent.id, section);
            // A section with no category leaves parent null and the list empty.
            if (category != null) {
                parent = category.id;
            }
            disableDrawer = false;
        } else {
            disableDrawer = true;
        }

        // The title comes from the parent category's record.
        if (parent != null) {
            setTitle(parent);
        }

        ListView list = (ListView) cView.findViewById(R.id.communicationsList);
        noItemsMessage = (TextView) cView.findViewById(R.id.no_items_message);

        this.communicationAdapter = new CommunicationAdapter(getActivity());

        ArrayList<Object> objects = getItems();

        communicationAdapter.setItems(objects);
        // Keeps the empty-list message in step with later adapter changes, such as search results.
        communicationAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            @SuppressLint("StringFormatMatches")
            public void onChanged() {
                super.onChanged();
                updateNoItemsMessage();
            }
        });

        list.setAdapter(communicationAdapter);

        // The activity receives the raw row object, which can be a category or a communication.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                ((CommunicationInterface) getActivity()).onClickItem(l.getItemAtPosition(position));
            }
        });

        // Run once here, because the observer fires only on later changes.
        updateNoItemsMessage();

        return cView;
    }

    @SuppressLint("StringFormatMatches")
    private void updateNoItemsMessage() {
        if (communicationAdapter.getCount() > 0) {
            noItemsMessage.setVisibility(View.GONE);
        } else {
            noItemsMessage.setVisibility(View.VISIBLE);
            noItemsMessage.setText(
                    String.format(getString(R.string.no_items_info), section.name));
        }
    }


    private void setTitle(String parent) {
        Category category = (Category) categoryRepository.findOneById(parent);
        getActivity().setTitle(category.title);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits events to the time the
        // fragment is started.
        ValrerenApplication.bus.register(listener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws the current items without reloading them.
        communicationAdapter.notifyDataSetChanged();

    }

    @Override
    public void onStop() {
        super.onStop();
        ValrerenApplication.bus.unregister(listener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so disableDrawer already holds the value computed there.
        super.onActivityCreated(savedInstanceState);
        ((CommunicationInterface) getActivity()).disableDrawer(disableDrawer);
    }

    public interface CommunicationInterface {
        void onClickItem(Object o);

        void disableDrawer(boolean disable);
    }

    /**
     * Limits rows to the given section and to the given parent, or to rows with a null parent when
     * none is given.
     */
    private static class SectionFilter extends Filter {
        Section section;
        String parent;

        public SectionFilter(Section section, String parent) {
            this.section = section;
            this.parent = parent;
        }

        @Override
        public void applyFilter(Where where) throws SQLException {
            where.and().eq("sectionId", section.id);
            if (this.parent != null) {
                where.and().eq("parent", parent);
            } else {
                where.and().isNull("parent");
            }
        }

        @Override
        public void applyFilter(QueryBuilder builder, Where where) {
        }

        @Override
        public String getValue() {
            return null;
        }
    }

    private class Listener {

        @Subscribe
        public void onFinishDownload(ApiDownloadDocumentTask.FinishDownloadEvent event) {
            communicationAdapter.notifyDataSetChanged();
        }

        @Subscribe
        public void onSearchEvent(CommunicationActivity.SearchEvent event) {
            ArrayList communications;

            String text = event.getText();

            if (text != null && text.trim().length() > 0) {
                communications = ((ArrayList) communicationRepository.search(
                        appEvent.id, section, text));
            } else {
                communications = getItems();
            }
            communicationAdapter.setItems(communications);
            communicationAdapter.notifyDataSetChanged();
        }

    }
}
