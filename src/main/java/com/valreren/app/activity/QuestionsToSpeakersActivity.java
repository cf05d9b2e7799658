/*
 * Lists agenda items whose question window is open at this moment, grouped by day, and opens
 * AgendaQuestionsActivity for a tapped item. updateList does the work: it rebuilds the shared
 * filters map, queries the agenda repository for the current event, keeps items whose window spans
 * the current time, and installs a new adapter. It runs once from onCreate and again on every
 * search text change, which first sets searchText to the query or to null when the query is blank.
 * When no items remain, an empty-state message and the section's icon are shown.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.adapter.AgendaListAdapter;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.filter.Filter;
import com.valreren.app.filter.QuestionsToSpeakerFilter;
import com.valreren.app.filter.SearchFilter;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.Section;
import com.valreren.app.ui.widget.CustomImageView;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.image.asynctask.BitmapCacheTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class QuestionsToSpeakersActivity extends ValrerenDrawerActivity implements SearchView.OnQueryTextListener {

  /**
   * Filters keyed by name and passed whole to getAllByFilter; the same map is reused and updated
   * on each updateList call.
   */
  HashMap<String, Filter> filters = new HashMap<String, Filter>();

  ListView listView;
  TextView noItemsMessage;
  CustomImageView noitemImage;

  /**
   * Current search query, or null when the search box is blank; only onQueryTextChange sets it.
   */
  String searchText;

  /**
   * {@inheritDoc}
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Section s = valrerenContext.getDatabaseManager().getSectionRepository().findOneByType("agenda", valrerenContext.getCurrentAppEvent().id);
    // The isPublic flag of the event's agenda section is copied onto this screen's own section.
    getSection().isPublic = s.isPublic;
    setTitle(getSection().name);
    listView = (ListView) findViewById(R.id.list);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getAdapter().getItem(position);
        // Only AgendaItem entries open the questions screen; any other adapter item is ignored.
        if (obj instanceof AgendaItem) {
          Intent intent = new Intent(QuestionsToSpeakersActivity.this, AgendaQuestionsActivity.class);
          intent.putExtra("com.valreren.app.activity.AgendaQuestionsActivity.ARG_AGENDA_ITEM", (AgendaItem) obj);
          intent.putExtra("section_id", getIntent().getStringExtra("section_id"));
          startActivity(intent);
        }
      }
    });

    noItemsMessage = (TextView) findViewById(R.id.no_items_message);
    noitemImage = (CustomImageView) findViewById(R.id.no_items_icon);

    // The default empty-state text uses the section name; updateList replaces it when the section
    // has a non-empty empty_label.
    noItemsMessage.setText(String.format(getString(R.string.no_items_info), getSection().name));
    updateList();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_search, menu);
    SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
    if(searchView != null) {
      searchView.setOnQueryTextListener(this);
    }
    return super.onCreateOptionsMenu(menu);
  }

  private void updateList() {
    // put replaces any entry under the same key, so repeated calls keep exactly one questions
    // filter.
    filters.put("active_questions_to_speakers", new QuestionsToSpeakerFilter());
    // A non-null query adds or replaces the search filter; a null one removes it, so a cleared
    // search lists all matching items again.
    if(searchText != null)
      filters.put("search_query", new SearchFilter(searchText));
    else
      filters.remove("search_query");
    List<AgendaItem> items = valrerenContext.getDatabaseManager().getAgendaRepository().getAllByFilter(valrerenContext.getCurrentAppEvent().id, filters);
    ArrayList<AgendaItem> activeItems = new ArrayList<AgendaItem>();
    for (AgendaItem item : items) {
      // Both comparisons are strict against the current time: an item is kept only when
      // questionsDateFrom is before now and questionsDateTo is after now, so a window ending
      // exactly now is dropped.
      if (item.questionsDateFrom.compareTo(new Date()) < 0 && item.questionsDateTo.compareTo(new Date()) > 0) {
        activeItems.add(item);
      }
    }
    // The grouped result replaces items, so the adapter and the size check below both use the
    // grouped list rather than activeItems.
    items = (List<AgendaItem>) valrerenContext.getAgendaItemManager().groupInDays(activeItems);
    BaseListAdapter adapter = new AgendaListAdapter(QuestionsToSpeakersActivity.this, null, true);
    adapter.setItems(items);
    listView.setAdapter(adapter);
    if (items.size() > 0) {
      noItemsMessage.setVisibility(View.GONE);
      noitemImage.setVisibility(View.GONE);
    } else {
      noItemsMessage.setVisibility(View.VISIBLE);
      noitemImage.setVisibility(View.VISIBLE);

      // The return value is discarded; the section field is read next.
      getSection();
      if (section != null) {
        // A known icon key uses a bundled drawable resource; otherwise the icon comes from iconUrl
        // through BitmapCacheTask, run on the thread pool only when the image is not already
        // cached.
        if (Section.iconResources.containsKey(section.icon)) {
          noitemImage.setImageResource(Section.iconResources.get(section.icon));
          noitemImage.applyColor();
        } else {
          BitmapCacheTask task = new BitmapCacheTask(this, noitemImage, section.iconUrl, valrerenContext.getCurrentAppEvent().id);
          if (task.isCached() == false)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
          else {
            // Tinting happens only on the cached path, either when the section has a colored icon
            // URL or when MENU_ICON_COLORED is on and the icon is not the custom type.
            if (section.hasIconUrl() && section.hasColored()) {
              Tools.applyColor(noitemImage, Color.parseColor(ColorFaker.dashBoardMenuItemColor()));
            } else if (valrerenContext.getConfigBoolean("com.valreren.app.MENU_ICON_COLORED") && !section.icon.equals("icon_type_custom")) {
              Tools.applyColor(noitemImage, Color.parseColor(ColorFaker.dashBoardMenuItemColor()));
            }
          }
        }
        // A non-empty empty_label overrides the default message set in onCreate.
        if (section.empty_label != null && section.empty_label.length() > 0)
          noItemsMessage.setText(section.empty_label);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected int getContentViewLayout() {
    return R.layout.activity_questions_to_speakers;
  }

  @Override
  public boolean onQueryTextSubmit(String query) {
    // Submitting adds nothing, because the list already follows every text change.
    return false;
  }

  @Override
  public boolean onQueryTextChange(String newText) {
    // Whitespace-only input counts as no search; a non-blank query is stored as typed, without
    // trimming.
    if(newText != null && newText.trim().length() > 0)
      searchText = newText;
    else
      searchText = null;

    // The list is rebuilt and a new adapter set on each text change, not only on submit.
    updateList();

    return false;
  }
}
