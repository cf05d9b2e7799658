/*
 * Turns a flat mix of day headers, hour headers and agenda items into list rows of three view
 * types, and only item rows are clickable. executeCompare orders the rows through string keys from
 * sortKey, so each header lands before the rows it covers. getView inflates one layout per type
 * and caches its child views in a ViewHolder kept as the view's tag. Item rows read hours,
 * favourites and category colours from the context's managers on each bind.
 */
package com.valreren.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.adapter.header.AgendaDayHeader;
import com.valreren.app.adapter.header.AgendaHourHeader;
import com.valreren.app.adapter.header.Header;
import com.valreren.app.data.DatableComparator;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.manager.AgendaItemManager;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.Category;

/**
 * Agenda as grouped by AgendaItemManager.groupInDays: day headers, hour headers and the items of
 * each hour. categoryId null means the list spans categories (rows show the category colour);
 * questions marks the questions-to-speakers list, whose rows show no favourite mark.
 */
public class AgendaListAdapter extends BaseListAdapter {

    /**
     * ListView requires view types in the range 0 to getViewTypeCount() minus 1, so these three
     * values must stay 0, 1 and 2.
     */
    private static final int TYPE_DAY = 0;
    private static final int TYPE_HOUR = 1;
    private static final int TYPE_ITEM = 2;

    private String categoryId;
    private boolean questions;
    LayoutInflater inflater;

    public AgendaListAdapter(Context context, String categoryId, boolean questions) {
        super(context);
        this.categoryId = categoryId;
        this.questions = questions;
        // The context must be an Activity; any other Context fails this cast with a
        // ClassCastException at construction.
        this.inflater = ((Activity) context).getLayoutInflater();
    }

    /**
     * groupInDays does not keep the order: rows are sorted by day, then hour, each header before
     * its items. The keys are those of groupInDays (event timezone).
     */
    @Override
    protected int executeCompare(Object first, Object second) {
        return sortKey(first).compareTo(sortKey(second));
    }

    /**
     * An item's key is the manager's day-hour string plus "~", and a header's key is its title, so
     * header titles must use the getDayHour format. A string sorts before any longer string it
     * prefixes: a header keyed K comes before items keyed K~, and items of the same hour compare
     * equal, which leaves their mutual order to the sort.
     */
    private String sortKey(Object row) {
        if (row instanceof AgendaItem) {
            AgendaItemManager manager = valrerenContext.getAgendaItemManager();
            return manager.getDayHour(((AgendaItem) row).dateFrom) + "~";
        }
        // Any row that is neither an AgendaItem nor a Header fails this cast during sorting.
        return ((Header) row).getTitle();
    }

    @Override
    public int getItemViewType(int position) {
        Object row = getItem(position);
        if (row instanceof AgendaDayHeader) {
            return TYPE_DAY;
        }
        // Every row that is not a header is treated as an item and is cast to AgendaItem in
        // getView.
        return row instanceof AgendaHourHeader ? TYPE_HOUR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled for each position, which keeps header rows
        // from being tapped.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder;
        // ListView recycles views only within the same getItemViewType, so the holder read from
        // the tag always matches the current type.
        if (convertView == null) {
            holder = new ViewHolder();
            if (type == TYPE_ITEM) {
                convertView = inflater.inflate(R.layout.list_item_agenda, parent, false);
                holder.color = convertView.findViewById(R.id.color);
                holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                holder.maps = (TextView) convertView.findViewById(R.id.subtitle2);
                holder.favourite = (ImageView) convertView.findViewById(R.id.favourite);
            } else {
                convertView = inflater.inflate(R.layout.list_item_notification_header, parent, false);
                // Both header kinds share one layout and differ only in colours. The colours are
                // set once at inflation and survive recycling within the type. The day branch
                // needs that layout's root view to be a TextView.
                if (type == TYPE_DAY) {
                    convertView.setBackgroundColor(Color.parseColor(ColorFaker.get_theme_ui_color()));
                    ((TextView) convertView).setTextColor(context.getResources().getColor(R.color.final_color_1));
                } else {
                    convertView.setBackgroundColor(Color.parseColor(ColorFaker.list_header_notification_background()));
                }
            }
            // Every type has a title view, so it is looked up outside the branch; header holders
            // leave the other fields null.
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Object row = getItem(position);
        // Header dates hold the event's wall-clock time read in the device timezone
        if (type == TYPE_DAY) {
            // Header rows must implement DatableComparator to supply their date; a day header
            // shows the weekday, day and month, and an hour header shows the time.
            holder.title.setText(DateHelper.formatDate(context, ((DatableComparator) row).getDateToCompare(), "EEEE d MMMM", false));
        } else if (type == TYPE_HOUR) {
            holder.title.setText(DateHelper.formatDate(context, ((DatableComparator) row).getDateToCompare(), "HH:mm", false));
        } else {
            AgendaItem agendaItem = (AgendaItem) row;
            holder.title.setText(agendaItem.title);
            holder.subtitle.setText(valrerenContext.getAgendaItemManager().getHoursRange(agendaItem));
            String maps = agendaItem.getMapsToString();
            // Visibility is set on every bind because a recycled row may have hidden the line for
            // an earlier item.
            holder.maps.setVisibility(maps != null ? View.VISIBLE : View.GONE);
            holder.maps.setText(maps);
            // The mark is hidden on the questions list whatever the favourite state.
            holder.favourite.setVisibility(!questions && valrerenContext.getAgendaItemManager().isFavourite(agendaItem)
                    ? View.VISIBLE : View.GONE);
            applyColorCategory(holder.color, agendaItem);
        }
        return convertView;
    }

    /**
     * Category colour strip, only while the list spans categories.
     */
    private void applyColorCategory(View view, AgendaItem agendaItem) {
        // The repository is queried only when the list spans categories and the item has a
        // category; otherwise category stays null and the strip is hidden.
        Category category = categoryId == null && agendaItem.categoryId != null
                ? (Category) valrerenContext.getDatabaseManager().getCategoryRepository().findOneById(agendaItem.categoryId)
                : null;
        if (category == null || category.color == null || category.color.length() == 0) {
            // INVISIBLE keeps the strip's space in the row, unlike GONE.
            view.setVisibility(View.INVISIBLE);
        } else {
            // Color.parseColor throws IllegalArgumentException on a non-empty string it cannot
            // parse.
            view.setBackgroundColor(Color.parseColor(category.color));
            // The strip is made visible again because a recycled view may have been hidden by an
            // earlier row.
            view.setVisibility(View.VISIBLE);
        }
    }

    static class ViewHolder {
        TextView title;
        TextView subtitle;
        TextView maps;
        ImageView favourite;
        View color;
    }
}
