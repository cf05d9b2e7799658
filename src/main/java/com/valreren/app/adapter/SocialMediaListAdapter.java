/*
 * Binds SocialMedia rows onto the shared detail row layout, hides its subtitle, and picks the icon
 * from the static iconResources map keyed by type, falling back to the TYPE_DEFAULT entry.
 */
package com.valreren.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.model.SocialMedia;

/**
 * Social media row: the icon of its type (the default one for unknown types) and its name.
 */
public class SocialMediaListAdapter extends BaseListAdapter {

    public SocialMediaListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // Inflating with a null parent means the inflater does not apply the layout parameters
            // declared on the layout's root.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.part_detail_list_item_type_1, null);

            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.photo = (ImageView) convertView.findViewById(R.id.image);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SocialMedia socialMedia = (SocialMedia) getItem(position);

        holder.title.setText(socialMedia.name);
        holder.subtitle.setVisibility(View.GONE);

        // get returns null for a type with no entry. The TYPE_DEFAULT entry must then exist, or
        // unboxing the null result for setImageResource throws a NullPointerException.
        Integer icon = SocialMedia.iconResources.get(socialMedia.type);
        holder.photo.setImageResource(icon != null ? icon : SocialMedia.iconResources.get(SocialMedia.TYPE_DEFAULT));

        return convertView;
    }

    static class ViewHolder {
        ImageView photo;
        TextView title;
        TextView subtitle;
    }
}
