/*
 * Renders documents as rows showing the name, a fixed page icon tinted with the theme UI color,
 * and no subtitle. A ViewHolder kept on the row's tag avoids repeated view lookups. The category
 * color marker is applied only when the adapter was built with a null categoryId.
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
import com.valreren.app.model.Document;
import com.valreren.app.utils.Tools;

public class DocumentListAdapter extends BaseListAdapter {
    private String categoryId;

    public DocumentListAdapter(Context context, String categoryId) {
        super(context);
        this.categoryId = categoryId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            convertView = inflater.inflate(R.layout.part_detail_list_item_type_1, null);

            // ViewHolder Pattern
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.subTitle = (TextView) convertView.findViewById(R.id.subtitle);
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.color = convertView.findViewById(R.id.color);
            convertView.setTag(viewHolder);
        } else {
            // pega o ViewHolder
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Document item = (Document) getItem(position);
        viewHolder.title.setText(item.name);
        viewHolder.photo.setImageResource(R.drawable.page_html);
        // The theme color arrives as a string and is parsed on every bind; Color.parseColor throws
        // IllegalArgumentException if the string is not a recognized color format.
        Tools.applyColor(viewHolder.photo, Color.parseColor(ColorFaker.get_theme_ui_color()));
        viewHolder.subTitle.setVisibility(View.GONE);
        // With a non-null categoryId, nothing is applied to the color view here.
        if (categoryId == null) {
            Tools.applyColorCategory(viewHolder.color, item);
        }
        return convertView;
    }

    static class ViewHolder {
        public TextView title;
        public TextView subTitle;
        ImageView photo;
        public View color;
    }
}
