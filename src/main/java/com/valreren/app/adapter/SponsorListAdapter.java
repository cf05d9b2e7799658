/*
 * Renders a mixed list in which String entries are tag ids drawn as section headers and every
 * other entry is a Sponsor row with name, photo and favourite marker. Alongside the list it keeps
 * a map of ids picked in a multi-select mode, which drives the row highlight and the bulk
 * favourite actions. The favourite marker's form depends on a config flag read once in the
 * constructor. The bulk methods iterate the selection map but do not empty it;
 * selectItemCabHasMapClear does that.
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
import com.valreren.app.model.Sponsor;
import com.valreren.app.model.Tag2;
import com.valreren.app.model.base.IdInterface;
import com.valreren.app.ui.widget.CustomImageView;
import com.valreren.app.utils.ImageDownloader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SponsorListAdapter extends BaseListAdapter implements SelectableListAdapterInterface{

	/**
	 * Maps each selected item's id to the item itself. Only toggleSelectItemCab adds entries, so
	 * every value is an IdInterface and every key equals that value's getId().
	 */
	private HashMap<String,Object> selectItemCabHashMap = new HashMap<String, Object>();
	private boolean add_favorite_in_listings;

	@Override
	public void addSelectedToFavourite() {
		// Toggles only sponsors not yet favourite, so the toggle acts as a pure add;
		// already-favourite ones are skipped rather than flipped off.
		for( Map.Entry<String,Object> item : selectItemCabHashMap.entrySet()){
			if(valrerenContext.getFavouriteManager().isFavourite("sponsor", ((IdInterface)item.getValue()).getId()) == false){
				valrerenContext.getFavouriteManager().toggleFavourite(item.getKey(), "sponsor", valrerenContext.getCurrentAppEvent().id);
			}
		}
	}


	@Override
	public int getCountSelected() {
		return selectItemCabHashMap.size();
	}


	public SponsorListAdapter(Context context) {
		super(context);
		// Read once here, so a config change after construction does not affect this adapter's
		// rows.
		add_favorite_in_listings = valrerenContext.getAppPref().config.global.add_favorite_in_listings;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Object item = getItem(position);
		ViewHolder holder;

		if (convertView == null) {
			convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.part_detail_list_item_type_3, null);

			holder = new ViewHolder();
			holder.header = (TextView) convertView.findViewById(R.id.header);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
			holder.photo = (ImageView) convertView.findViewById(R.id.image);
			holder.valrerenListItem = convertView.findViewById(R.id.valrerenListItem);
			holder.favourite = (ImageView) convertView.findViewById(R.id.favourite);
			holder.favourite2 = (CustomImageView) convertView.findViewById(R.id.favourite2);
			holder.bullet = convertView.findViewById(R.id.bullet);
			holder.bullet2 = convertView.findViewById(R.id.bullet2);
			holder.favouriteButtonArea = convertView.findViewById(R.id.favouriteButtonArea);

			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A String entry is a tag id and becomes a header row; the sponsor part of the layout is
		// hidden so a recycled sponsor row doesn't leak through.
		if(item instanceof String){
			final String tagId = (String) item;
			holder.header.setVisibility(View.VISIBLE);
			holder.valrerenListItem.setVisibility(View.GONE);

			final Tag2 tag = (Tag2) valrerenContext.getDatabaseManager().getTag2Repository().findOneById(tagId);
			if(tag != null){
				holder.header.setText((tag).getName());
			}else{
				// Cleared explicitly because a recycled header view would otherwise keep the
				// previous tag's name when the id has no matching tag.
				holder.header.setText("");
			}
			
		}else{
			final Sponsor sponsor = (Sponsor) item;

			holder.header.setVisibility(View.GONE);
			holder.valrerenListItem.setVisibility(View.VISIBLE);

			holder.title.setText(sponsor.name);
			holder.subtitle.setVisibility(View.GONE);

			// With the flag on, the favourite is a tappable icon that is filled or outlined; with
			// it off, a passive marker is only shown for favourites.
			if(add_favorite_in_listings == true){
				holder.bullet2.setVisibility(View.VISIBLE);
				holder.bullet.setVisibility(View.GONE);

				if(valrerenContext.getFavouriteManager().isFavourite("sponsor", sponsor.id) == true){
					holder.favourite2.setImageDrawableColor(context.getResources().getDrawable(R.drawable.ic_action_important));
				}else{
					holder.favourite2.setImageDrawableColor(context.getResources().getDrawable(R.drawable.ic_action_not_important));
				}

				// Reassigned on every bind so a recycled row toggles the sponsor it now shows;
				// notifyDataSetChanged redraws the icon with the new state.
				holder.favouriteButtonArea.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						valrerenContext.getFavouriteManager().toggleFavourite(sponsor.id, "sponsor", valrerenContext.getCurrentAppEvent().id);
						notifyDataSetChanged();
					}
				});


			}else{
				holder.bullet.setVisibility(View.VISIBLE);
				holder.bullet2.setVisibility(View.GONE);

				if(valrerenContext.getFavouriteManager().isFavourite("sponsor", sponsor.id) == true){
					holder.favourite.setVisibility(View.VISIBLE);
				}else{
					holder.favourite.setVisibility(View.GONE);
				}
			}

			// findViewById returns null when the inflated layout has no view with that id, so the
			// photo is only loaded when the view exists.
			if(holder.photo != null){
				ImageDownloader imageDownloader = new ImageDownloader();
				imageDownloader.download(sponsor.getPhotoObject().listUncropped, holder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getSponsorListConfig());
			}
			
			// The transparent branch resets a highlight left on a recycled view by a previously
			// selected sponsor.
			if(this.isSelected(sponsor)){
				holder.valrerenListItem.setBackgroundColor(context.getResources().getColor(R.color.final_color_7));
			}else{
				holder.valrerenListItem.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
			}
		}
		

		return convertView;
	}

	static class ViewHolder {
		TextView header;

		TextView title;

		TextView subtitle;
		
		ImageView photo;
		
		View valrerenListItem;
		
		ImageView favourite;
		
		CustomImageView favourite2;
		
		View bullet;
		
		View bullet2;
		
		View favouriteButtonArea;
	}


	@Override
	public void removeSelectedToFavourite() {
		// Mirror of addSelectedToFavourite: toggles only selected sponsors that are currently
		// favourite, so nothing gets added by mistake.
		for( Map.Entry<String,Object> item : selectItemCabHashMap.entrySet()){
			if(valrerenContext.getFavouriteManager().isFavourite("sponsor", ((IdInterface)item.getValue()).getId()) == true){
				valrerenContext.getFavouriteManager().toggleFavourite(item.getKey(), "sponsor", valrerenContext.getCurrentAppEvent().id);
			}
		}		
	}

	@Override
	public void selectItemCabHasMapClear() {
		this.selectItemCabHashMap.clear();		
	}


	@Override
	public void setItems(List<?> items) {
		super.setItems(items);
	}


	@Override
	public void toggleSelectItemCab(IdInterface item) {
		// Flips membership by id: selecting id "7" puts it in, a second call with id "7" removes
		// it; getCountSelected then reads 1 and 0.
		if(selectItemCabHashMap.containsKey(item.getId()) == false){
			selectItemCabHashMap.put(item.getId(), item);
		}else{
			selectItemCabHashMap.remove(item.getId());
		}
	}

	@Override
	public boolean isSelected(IdInterface item) {
		return selectItemCabHashMap.containsKey(item.getId());
	}

}
