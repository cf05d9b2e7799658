/*
 * Binds speaker rows from a database cursor: newView inflates a row and stores a ViewHolder in its
 * tag, and bindView parses a Speaker from the cursor's current row to fill it. Depending on an app
 * setting, a row shows either a favourite marker or a favourite toggle button, plus the name, an
 * optional title, a photo, and a background highlight while the speaker is selected. Selection
 * lives in a map keyed by speaker id, which the SelectableListAdapterInterface methods share and
 * the favourite bulk actions walk.
 */
package com.valreren.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Speaker;
import com.valreren.app.model.base.IdInterface;
import com.valreren.app.ui.widget.CustomImageView;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.Tools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/*
 * Adaptor de lista pentru speakeri
 */
public class SpeakerListAdapter extends CursorAdapter implements SelectableListAdapterInterface {

	ValrerenContext valrerenContext = ValrerenContext.getInstance();

	static class ViewHolder {
		View valrerenListItem; // view main 
		TextView textView; // name
		TextView title; // title
		ImageView photo;
		View bullet2;
		View bullet;
		ImageView favourite; // photo  pentru favorite
		CustomImageView favourite2; // icon favorite cu buton

		public View color;
		View favouriteButtonArea;
	}

	/**
	 * Maps a selected speaker's id to the object itself; a key is present only while that speaker
	 * is selected.
	 */
	private HashMap<String, Object> selectItemCabHashMap = new HashMap<>();

	private boolean showBullet = true;

	private String categoryId;
	private boolean add_favorite_in_listings;

	/**
	 * With this constructor showBullet stays true, categoryId stays null and favourite buttons are
	 * off.
	 */
	public SpeakerListAdapter(Context context, Cursor cursor, int flags) {
		super(context, cursor, flags);
	}

	@Override
	public void addSelectedToFavourite() {

		// Toggles only speakers that are not yet favourites, so after the call every selected
		// speaker is a favourite. The selection itself is kept.
		Iterator it = selectItemCabHashMap.entrySet().iterator();

		while (it.hasNext()) {

			Map.Entry pairs = (Map.Entry) it.next();

			if (!valrerenContext.getFavouriteManager().isFavourite("speaker", ((IdInterface) pairs.getValue()).getId())) {
				valrerenContext.getFavouriteManager().toggleFavourite((String) pairs.getKey(), "speaker", valrerenContext.getCurrentAppEvent().id);
			}

		}

	}


	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		ViewHolder holder = (ViewHolder) view.getTag();
		final Speaker speaker = new Speaker();

		// A new Speaker is parsed on every bind, so nothing from a previous row carries over.
		speaker.parseFromCursor(cursor);

		holder.textView.setText(speaker.name);

		String title = speaker.title;

		if (title != null && title.length() > 0) {
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(speaker.title);
		} else {
			holder.title.setVisibility(View.GONE);
		}

		// favorites


		if (add_favorite_in_listings) {
			if (valrerenContext.getFavouriteManager().isFavourite("speaker", speaker.id)) {
				holder.favourite2.setImageDrawableColor(context.getResources().getDrawable(R.drawable.ic_action_important));

			} else {
				holder.favourite2.setImageDrawableColor(context.getResources().getDrawable(R.drawable.ic_action_not_important));

			}

			// buton favorite

			holder.favouriteButtonArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					valrerenContext.getFavouriteManager().toggleFavourite(speaker.id, "speaker", valrerenContext.getCurrentAppEvent().id);
					notifyDataSetChanged();
				}
			});

		} else {
			if (valrerenContext.getFavouriteManager().isFavourite("speaker", speaker.id)) {

				holder.favourite.setVisibility(View.VISIBLE);

			} else {
				holder.favourite.setVisibility(View.GONE);
			}
		}

		// end favorites


		if (holder.photo != null) {
			ImageDownloader imageDownload = new ImageDownloader();

			imageDownload.download(speaker.getPhotoObject().list, holder.photo, valrerenContext.getCurrentAppEvent(),
					valrerenContext.getPhotoManager().getSpeakerListConfig(null));
		}

		if (isSelected(speaker)) {
			holder.valrerenListItem.setBackgroundColor(context.getResources().getColor(R.color.final_color_7));
		} else {
			holder.valrerenListItem.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		}

		// The category color strip is applied only when no category id was given.
		if (this.categoryId == null) {
			Tools.applyColorCategory(holder.color, speaker);
		}
	}

	@Override
	public int getCountSelected() {
		return selectItemCabHashMap.size();
	}

	@Override
	public boolean isSelected(IdInterface identifiable) {
		return this.selectItemCabHashMap.containsKey(identifiable.getId());
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		ViewHolder holder = new ViewHolder();

		LayoutInflater inflater = ((Activity) context).getLayoutInflater();

		View view = inflater.inflate(R.layout.list_item_type_1, null);

		holder.valrerenListItem = view.findViewById(R.id.valrerenListItem);
		holder.textView = (TextView) view.findViewById(R.id.name);
		holder.title = (TextView) view.findViewById(R.id.title);
		holder.photo = (ImageView) view.findViewById(R.id.photoList);
		holder.color = view.findViewById(R.id.color);
		holder.favourite = (ImageView) view.findViewById(R.id.favourite);
		holder.bullet = view.findViewById(R.id.bullet);

		holder.favourite2 = (CustomImageView) view.findViewById(R.id.favourite2);
		holder.bullet2 = view.findViewById(R.id.bullet2);
		holder.favouriteButtonArea = view.findViewById(R.id.favouriteButtonArea);

		// Bullet visibility is decided once per inflated row, since showBullet and the favourite
		// setting do not change after construction.
		if (!showBullet) {
			holder.bullet2.setVisibility(View.GONE);
			holder.bullet.setVisibility(View.GONE);
		} else {
			if (add_favorite_in_listings) {
				holder.bullet2.setVisibility(View.VISIBLE);
				holder.bullet.setVisibility(View.GONE);
			} else {
				holder.favourite.setVisibility(View.GONE);
			}
		}

		view.setTag(holder);

		return view;
	}

	@Override
	public void removeSelectedToFavourite() {

		// Works the opposite way to addSelectedToFavourite: toggles only speakers that are
		// favourites, so afterwards none of the selected speakers is one.
		Iterator it = selectItemCabHashMap.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();

			if (valrerenContext.getFavouriteManager().isFavourite("speaker", ((IdInterface) pairs.getValue()).getId())) {

				valrerenContext.getFavouriteManager().toggleFavourite((String) pairs.getKey(), "speaker", valrerenContext.getCurrentAppEvent().id);
			}

		}
	}

	@Override
	public void selectItemCabHasMapClear() {

		selectItemCabHashMap.clear();

	}

	@Override
	public void toggleSelectItemCab(IdInterface identifiable) {

		// Adds the speaker when its id is absent and removes it otherwise, so two calls with the
		// same id cancel out.
		if (!selectItemCabHashMap.containsKey(identifiable.getId())) {
			selectItemCabHashMap.put(identifiable.getId(), identifiable);
		} else {

			selectItemCabHashMap.remove(identifiable.getId());
		}

	}

	/**
	 * Returns a fresh Speaker parsed from the cursor row at that position, not a cached object, so
	 * changes made to it do not reach the adapter.
	 */
	@Override
	public Speaker getItem(int position) {
		final Speaker speaker = new Speaker();
		speaker.parseFromCursor((Cursor) super.getItem(position));
		return speaker;
	}

	public SpeakerListAdapter(Context context, Cursor cursor, int flags, boolean showBullet, String categoryId) {
		super(context, cursor, flags);
		this.showBullet = showBullet;
		this.categoryId = categoryId;


		// Field initializers run right after the superclass constructor, so valrerenContext is
		// already set when the app preference is read here.
		add_favorite_in_listings = valrerenContext.getAppPref().config.global.add_favorite_in_listings;

	}
}
