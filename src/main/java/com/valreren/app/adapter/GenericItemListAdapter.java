/*
 * Renders generic content items as rows that share one layout holding a title and a thumbnail. The
 * item's type decides the thumbnail. A dedicated list photo wins when the item has one; otherwise
 * the row shows a main photo, a tinted icon, a video frame or a static map image. getItemViewType
 * passes the item's own type number through, so rows are only recycled within one type. getView
 * inflates once per row, then on every call rebinds the title, image, subtitle visibility and
 * image size.
 */
package com.valreren.app.adapter;

import com.valreren.app.api.ApiConst;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.BaseGenericItem;
import com.valreren.app.model.GenericItem;
import com.valreren.app.model.Video;
import com.valreren.app.task.ThumbVideoTask;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.Tools;

import java.util.ArrayList;


public class GenericItemListAdapter extends BaseListAdapter {
    /**
     * Values returned by GenericItem.getTypeInt(). getView's switch handles these five, and any
     * other number leaves the image as it was.
     */
    public final static int TYPE_GENERIC_DESCRIPTION = 0;
    public final static int TYPE_GENERIC_DOCUMENT = 1;
    public final static int TYPE_GENERIC_VIDEO = 2;
    public final static int TYPE_GENERIC_LINK = 3;
    public final static int TYPE_GENERIC_MAP = 4;

    LayoutInflater inflater;

    public GenericItemListAdapter(Context context) {
        super(context);
        this.inflater = ((Activity) context).getLayoutInflater();
    }

    @Override
    public int getItemViewType(int position) {
        // ListView requires this number to be below getViewTypeCount(), which is the size of
        // BaseGenericItem.typeMapInt.
        return ((GenericItem) getItem(position)).getTypeInt();
    }

    @Override
    public int getViewTypeCount() {
        return BaseGenericItem.typeMapInt.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        GenericItem item = (GenericItem) getItem(position);
        int type = item.getTypeInt();

        if (convertView == null) {
            holder = new ViewHolder();
            // One layout serves every type, so a recycled row of any type has the same holder
            // fields.
            convertView = inflater.inflate(R.layout.part_detail_list_item_type_1, null);

            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.photo = (ImageView) convertView.findViewById(R.id.image);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(item.title);

        switch (type) {
            case TYPE_GENERIC_DESCRIPTION:
                if (holder.photo != null) {
                    // A list photo takes priority; otherwise the item's main photo is shown at
                    // list size. Both use the round or square settings chosen by isRoundPhoto().
                    if (item.hasListPhoto()) {
                        ImageDownloader downloader = new ImageDownloader();
                        downloader.download(item.getListPhotoObject().list, holder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getGenericItemListConfig(item.isRoundPhoto()));
                    } else {
                        ImageDownloader downloader = new ImageDownloader();
                        downloader.download(item.getPhotoObject().list, holder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getGenericItemListConfig(item.isRoundPhoto()));
                    }
                }
                break;
            case TYPE_GENERIC_DOCUMENT:

                // Without a list photo, a document row shows the page_html icon tinted with the
                // theme UI colour.
                if (item.hasListPhoto()) {
                    ImageDownloader downloader = new ImageDownloader();
                    downloader.download(item.getListPhotoObject().list, holder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getGenericItemListConfig(item.isRoundPhoto()));
                } else {
                    holder.photo.setImageResource(R.drawable.page_html);
                    Tools.applyColor(holder.photo, Color.parseColor(ColorFaker.get_theme_ui_color()));
                }
                break;
            case TYPE_GENERIC_VIDEO:
                ArrayList<Video> videos = item.getVideos();

                if (item.hasListPhoto()) {
                    ImageDownloader downloader = new ImageDownloader();
                    downloader.download(item.getListPhotoObject().list, holder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getGenericItemListConfig(item.isRoundPhoto()));
                } else if (videos.size() == 1) {
                    Video video = videos.get(0);

                    Bitmap bitmap = (Bitmap) valrerenContext.getImageCache().get(video.url);

                    if (bitmap != null)
                        holder.photo.setImageBitmap(bitmap);
                    else {
                        ThumbVideoTask task = new ThumbVideoTask(valrerenContext, context, holder.photo, video.url);
                        task.execute(new Void[0]);
                    }
                } else {
                    holder.photo.setImageResource(R.drawable.list_item_video);
                    Tools.applyColor(holder.photo, Color.parseColor(ColorFaker.get_theme_ui_color()));
                }
                break;
            case TYPE_GENERIC_LINK:
                if (item.hasListPhoto()) {
                    ImageDownloader downloader = new ImageDownloader();
                    downloader.download(item.getListPhotoObject().list, holder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getGenericItemListConfig(item.isRoundPhoto()));
                } else {
                    holder.photo.setImageResource(R.drawable.page_url);
                    Tools.applyColor(holder.photo, Color.parseColor(ColorFaker.get_theme_ui_color()));
                }
                // no break: continues with the map handling
            case TYPE_GENERIC_MAP:
                // Link items also reach this branch through the fall-through. When they have a
                // list photo, the same download simply runs a second time.
                if (item.hasListPhoto()) {
                    ImageDownloader downloader = new ImageDownloader();
                    downloader.download(item.getListPhotoObject().list, holder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getGenericItemListConfig(item.isRoundPhoto()));
                } else {
                    BaseGenericItem.Map mapObject = item.getMapObject();
                    // Without a location, a map row shows no image and a link row keeps its icon.
                    if (mapObject.hasLocation()) {
                        // Builds a static map request from the MAPS_URL config value, or the
                        // default host, centred on the item's coordinates at zoom 15 and 298x298
                        // pixels. For latitude 45.5 and longitude 9.2 the query starts
                        // center=45.5,9.2&zoom=15.
                        String url = valrerenContext.getConfigString(ApiConst.MAPS_URL, "http://maps.google.com") + "/maps/api/staticmap?center="
                                + mapObject.latitude.toString() + "," + mapObject.longitude.toString()
                                + "&zoom=15&size=298x298&sensor=false&key=" + "YOUR_GOOGLE_MAPS_API_KEY";

                        ImageDownloader downloader = new ImageDownloader();
                        downloader.download(url, holder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getMapListConfig());
                    } else if (type == TYPE_GENERIC_MAP) {
                        // A request with no url drops the recycled row's pending one
                        ImageDownloader downloader = new ImageDownloader();
                        downloader.download(null, holder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getMapListConfig());
                    }
                }
                break;
        }

        // The subtitle is hidden for every type on every bind.
        holder.subtitle.setVisibility(View.GONE);


        // Round photos get a 50 dp square and others 70 dp, converted to pixels by Tools.dpToPx.
        // Both branches write the size because a recycled row may still carry the other shape's
        // size. The layout params object is changed in place.
        if (item.isRoundPhoto()) {
            ViewGroup.LayoutParams params = holder.photo.getLayoutParams();
            params.width = Tools.dpToPx(this.context, 50);
            params.height = Tools.dpToPx(this.context, 50);
        } else {
            ViewGroup.LayoutParams params = holder.photo.getLayoutParams();
            params.width = Tools.dpToPx(this.context, 70);
            params.height = Tools.dpToPx(this.context, 70);
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView photo;
        TextView title;
        TextView subtitle;
    }
}
