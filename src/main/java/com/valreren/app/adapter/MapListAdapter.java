/*
 * Lists maps as rows with a name and a thumbnail in one shared layout. A map with coordinates
 * shows a static map image fetched from the configured maps host. A map without coordinates shows
 * its own list image. The category colour strip is applied only when the adapter was built without
 * a category id.
 */
package com.valreren.app.adapter;

import com.valreren.app.api.ApiConst;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.model.Map;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.Tools;

public class MapListAdapter extends BaseListAdapter {
    /**
     * Null when the list is not limited to one category. Its only effect is deciding whether rows
     * get the category colour.
     */
    private String categoryId;

    public MapListAdapter(Context context, String categoryId) {
        super(context);
        this.categoryId = categoryId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.part_detail_list_item_type_1, null);

            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.photo = (ImageView) convertView.findViewById(R.id.image);
            holder.color = convertView.findViewById(R.id.color);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map map = (Map) getItem(position);

        holder.title.setText(map.name);
        holder.subtitle.setVisibility(View.GONE);

        if (map.hasLocation()) {
            // Same request shape as the map rows of the generic item list: the MAPS_URL host or
            // the default, centre latitude,longitude, zoom 15, 298x298.
            String url = valrerenContext.getConfigString(ApiConst.MAPS_URL, "http://maps.google.com") + "/maps/api/staticmap?center="
                    + map.latitude + "," + map.longitude
                    + "&zoom=15&size=298x298&sensor=false&key=" + "YOUR_GOOGLE_MAPS_API_KEY";

            ImageDownloader downloader = new ImageDownloader();
            downloader.download(url, holder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getMapListConfig());
        } else {
            final ImageDownloader downloader = new ImageDownloader();
            downloader.download(map.getImageObject().list, holder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getMapListConfig());
        }

        // This is the only place the colour view is written, so with a category id a row keeps
        // whatever the layout sets.
        if (categoryId == null) {
            Tools.applyColorCategory(holder.color, map);
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView photo;
        TextView title;
        TextView subtitle;
        public View color;
    }
}
