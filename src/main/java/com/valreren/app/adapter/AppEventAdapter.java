/*
 * Shows header rows and AppEvent rows in two view types, and only event rows are clickable. An
 * event row shows the name, a date range built from dateFrom and dateTo, and a photo handed to
 * ImageDownloader with the photo manager's event-detail settings. Header rows show their title on
 * the notification header colour. Child views are cached in a ViewHolder stored as each view's
 * tag.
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
import com.valreren.app.adapter.header.Header;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.model.AppEvent;
import com.valreren.app.utils.ImageDownloader;

/**
 * Events of the container as grouped by AppEventManager.groupEvents: a month header before the
 * events starting in it.
 */
public class AppEventAdapter extends BaseListAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_EVENT = 1;

    LayoutInflater inflater;

    public AppEventAdapter(Context context) {
        super(context);
        // The context must be an Activity; any other Context fails this cast at construction.
        this.inflater = ((Activity) context).getLayoutInflater();
    }

    @Override
    public int getItemViewType(int position) {
        // Any Header counts as a header row; every other row is later cast to AppEvent.
        return getItem(position) instanceof Header ? TYPE_HEADER : TYPE_EVENT;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_EVENT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            if (type == TYPE_HEADER) {
                convertView = inflater.inflate(R.layout.list_item_notification_header, parent, false);
                // The colour is set once at inflation and carries over because recycled views stay
                // within their type.
                convertView.setBackgroundColor(Color.parseColor(ColorFaker.list_header_notification_background()));
            } else {
                convertView = inflater.inflate(R.layout.part_detail_list_item_type_1, parent, false);
                holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                holder.photo = (ImageView) convertView.findViewById(R.id.image);
                // The colour strip is hidden once at inflation, and no bind shows it again.
                convertView.findViewById(R.id.color).setVisibility(View.INVISIBLE);
            }
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            // Header holders leave subtitle and photo null, which is fine because a recycled
            // header view only ever binds header rows.
            holder = (ViewHolder) convertView.getTag();
        }

        if (type == TYPE_HEADER) {
            holder.title.setText(((Header) getItem(position)).getTitle());
        } else {
            AppEvent appEvent = (AppEvent) getItem(position);
            holder.title.setText(appEvent.name);
            // Both dates use the "d MMM yyyy" pattern. With both dates set, the text is the two
            // formatted dates joined by " - ". With only dateTo, it starts with " - ". With
            // neither, it is empty.
            String dates = appEvent.dateFrom != null ? DateHelper.formatDate(context, appEvent.dateFrom, "d MMM yyyy", false) : "";
            if (appEvent.dateTo != null) {
                dates += " - " + DateHelper.formatDate(context, appEvent.dateTo, "d MMM yyyy", false);
            }
            holder.subtitle.setText(dates);
            // Not downloaded: its images are not kept under an event
            new ImageDownloader().download(appEvent.getPhotoObject().list, holder.photo, null,
                    valrerenContext.getPhotoManager().getAppEventDetailConfig());
        }
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView subtitle;
        ImageView photo;
    }
}
