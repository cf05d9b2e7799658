/*
 * Binds each AttendeeDocument to the shared detail row layout. The name is the title, the file
 * name is the subtitle and is hidden when absent, and a fixed document icon is tinted with the
 * theme UI colour. The layout's colour strip is hidden. Child views are looked up once per
 * inflated row and cached in a ViewHolder tag.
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
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.AttendeeDocument;
import com.valreren.app.utils.Tools;

/**
 * Row of a document of the logged user's attendee: its name and file name, under the document
 * icon in the theme colour.
 */
public class AttendeeDocumentListAdapter extends BaseListAdapter {

    public AttendeeDocumentListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            // The context must be an Activity for this cast to succeed.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(R.layout.part_detail_list_item_type_1, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.subTitle = (TextView) convertView.findViewById(R.id.subtitle);
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.image);
            // The strip is hidden only at inflation; no bind changes it, so recycled rows keep it
            // hidden.
            convertView.findViewById(R.id.color).setVisibility(View.INVISIBLE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AttendeeDocument item = (AttendeeDocument) getItem(position);
        viewHolder.title.setText(item.name);
        viewHolder.subTitle.setText(item.filename);
        // Visibility is set on each bind because a recycled row may carry the previous document's
        // state.
        viewHolder.subTitle.setVisibility(item.filename != null ? View.VISIBLE : View.GONE);
        viewHolder.photo.setImageResource(R.drawable.page_html);
        // The tint is applied on every bind, and Color.parseColor throws IllegalArgumentException
        // if the theme colour string cannot be parsed.
        Tools.applyColor(viewHolder.photo, Color.parseColor(ColorFaker.get_theme_ui_color()));
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView subTitle;
        ImageView photo;
    }
}
