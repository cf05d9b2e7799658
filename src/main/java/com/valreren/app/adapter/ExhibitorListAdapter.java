/*
 * Lists exhibitors with name, photo, favourite marker and category color, and keeps a
 * multi-selection of exhibitors for batch favouriting. The constructor reads once from the app
 * config whether rows carry a tappable favourite star or only a passive one, so one adapter never
 * mixes the two styles. Selected exhibitors are kept in a map keyed by id. getView highlights
 * them, and the add and remove methods apply favourite changes for the whole selection through the
 * favourite manager, scoped to the current event.
 */
package com.valreren.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.model.Exhibitor;
import com.valreren.app.model.base.IdInterface;
import com.valreren.app.ui.widget.CustomImageView;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.Tools;

import java.util.HashMap;
import java.util.Map;

public class ExhibitorListAdapter extends BaseListAdapter implements SelectableListAdapterInterface {
    private String categoryId;
    /**
     * Fixed for the adapter's lifetime, so a config change only shows up in a newly built adapter.
     */
    private boolean add_favorite_in_listings;

    public ExhibitorListAdapter(Context context, String categoryId) {
        super(context);
        this.categoryId = categoryId;
        add_favorite_in_listings = valrerenContext.getAppPref().config.global.add_favorite_in_listings;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            convertView = inflater.inflate(R.layout.part_detail_list_item_type_3, null);

            // ViewHolder Pattern
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.valrerenListItem = convertView.findViewById(R.id.valrerenListItem);
            viewHolder.favourite = (ImageView) convertView.findViewById(R.id.favourite);
            viewHolder.color = convertView.findViewById(R.id.color);
            viewHolder.favourite2 = (CustomImageView) convertView.findViewById(R.id.favourite2);
            viewHolder.bullet = convertView.findViewById(R.id.bullet);
            viewHolder.bullet2 = convertView.findViewById(R.id.bullet2);
            viewHolder.favouriteButtonArea = convertView.findViewById(R.id.favouriteButtonArea);
            convertView.setTag(viewHolder);
        } else {
            // pega o ViewHolder
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Exhibitor exhibitor = (Exhibitor) getItem(position);
        viewHolder.title.setText(exhibitor.name);

        viewHolder.subtitle.setVisibility(View.GONE);
        // Each mode shows its own bullet and hides the other one; the favourite state is looked up
        // per row by type "exhibitor" and the exhibitor id.
        if(add_favorite_in_listings) {
            viewHolder.bullet2.setVisibility(View.VISIBLE);
            viewHolder.bullet.setVisibility(View.GONE);
            if (this.valrerenContext.getFavouriteManager().isFavourite("exhibitor", exhibitor.id)) {

                Drawable image = context.getResources().getDrawable(R.drawable.ic_action_important);
                viewHolder.favourite2.setImageDrawableColor(image);

            } else {

                Drawable image = context.getResources().getDrawable(R.drawable.ic_action_not_important);
                viewHolder.favourite2.setImageDrawableColor(image);

            }

            // Tapping toggles the favourite for this exhibitor in the current event, then
            // notifyDataSetChanged rebinds the rows so the star icon reflects the new state.
            viewHolder.favouriteButtonArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExhibitorListAdapter.this.valrerenContext.getFavouriteManager()
                            .toggleFavourite(exhibitor.id, "exhibitor", ExhibitorListAdapter.this.valrerenContext.getCurrentAppEvent().id);
                    notifyDataSetChanged();
                }
            });

        } else {
            // In passive mode, the favourite view is only shown or hidden and is not tappable
            // here.
            viewHolder.bullet.setVisibility(View.VISIBLE);
            viewHolder.bullet2.setVisibility(View.GONE);
            if (this.valrerenContext.getFavouriteManager().isFavourite("exhibitor", exhibitor.id)) {
                viewHolder.favourite.setVisibility(View.VISIBLE);
            } else {
                viewHolder.favourite.setVisibility(View.GONE);
            }
        }

        // The photo is requested only when the layout provided an image view. A new
        // ImageDownloader is made on each bind, using the uncropped list photo and the exhibitor
        // list photo config.
        if (viewHolder.photo != null) {
            ImageDownloader imageDownloader = new ImageDownloader();
            imageDownloader.download(exhibitor.getPhotoObject().listUncropped, viewHolder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getExhibitorListConfig());
        }


        // Selected rows get the final_color_7 background, and all other rows are reset to
        // transparent so a recycled row does not keep an old highlight.
        if (this.isSelected(exhibitor)) {
            viewHolder.valrerenListItem
                    .setBackgroundColor(this.context.getResources().getColor(R.color.final_color_7));
        } else {
            viewHolder.valrerenListItem.setBackgroundColor(this.context.getResources()
                    .getColor(android.R.color.transparent));
        }

        if (categoryId == null) {
            Tools.applyColorCategory(viewHolder.color, exhibitor);
        }

        return convertView;
    }

    /**
     * Selection is keyed by getId with the element as value, so selecting the same id twice keeps
     * one entry, and the map's size is the selected count.
     */
    private HashMap<String, Object> selectItemCabHashMap = new HashMap<String, Object>();

    @Override
    public int getCountSelected() {
        return selectItemCabHashMap.size();
    }

    @Override
    public boolean isSelected(IdInterface element) {
        return selectItemCabHashMap.containsKey(element.getId());
    }

    @Override
    public void selectItemCabHasMapClear() {
        selectItemCabHashMap.clear();
    }

    @Override
    public void addSelectedToFavourite() {
        // toggleFavourite flips state, so only exhibitors that are not yet favourites are toggled,
        // and after the loop every selected exhibitor is a favourite. The key and the value's id
        // are the same string, because toggleSelectItemCab stores each element under its own id.
        for (Map.Entry<String, Object> entry : selectItemCabHashMap.entrySet()) {
            if (!valrerenContext.getFavouriteManager().isFavourite("exhibitor", ((IdInterface) entry.getValue()).getId())) {
                valrerenContext.getFavouriteManager().toggleFavourite(entry.getKey(), "exhibitor", valrerenContext.getCurrentAppEvent().id);
            }
        }

    }

    @Override
    public void removeSelectedToFavourite() {
        // Mirrors addSelectedToFavourite: only current favourites are toggled, so none of the
        // selection stays a favourite, and the selection itself is left as it is.
        for (Map.Entry<String, Object> entry : selectItemCabHashMap.entrySet()) {
            if (valrerenContext.getFavouriteManager().isFavourite("exhibitor", ((IdInterface) entry.getValue()).getId())) {
                valrerenContext.getFavouriteManager().toggleFavourite(entry.getKey(), "exhibitor", valrerenContext.getCurrentAppEvent().id);
            }
        }
    }

    @Override
    public void toggleSelectItemCab(IdInterface element) {
        // Adds the element if its id is not selected yet, otherwise removes it; the row highlight
        // changes only when getView binds the row again.
        if (!this.selectItemCabHashMap.containsKey(element.getId())) {
            this.selectItemCabHashMap.put(element.getId(), element);
        } else {
            this.selectItemCabHashMap.remove(element.getId());
        }

    }

    static class ViewHolder {
        public TextView title;
        public TextView subtitle;
        ImageView photo;
        ImageView favourite;
        View valrerenListItem;
        public View color;
        CustomImageView favourite2;
        View bullet;
        View bullet2;
        View favouriteButtonArea;
    }

}
