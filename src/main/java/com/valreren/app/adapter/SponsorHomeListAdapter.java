/*
 * Shows home page sponsor banners. setItems keeps only sponsors with a usable uncropped list
 * banner. getView downloads each sponsor's carousel banner, opens the sponsor's detail screen on
 * tap, and can show the name of the sponsor's first tag as a label.
 */
package com.valreren.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.SponsorDetailActivity;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.model.Section;
import com.valreren.app.model.Sponsor;
import com.valreren.app.model.Tag2;
import com.valreren.app.utils.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista de sponsori de pe pagina Home
 * 
 *         Lista afiseaza doar sponsorii care au banner
 * 
 */
public class SponsorHomeListAdapter extends BaseListAdapter {

	public SponsorHomeListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {

		ViewHolder holder;

		final Sponsor sponsor = (Sponsor) getItem(position);

		if (view == null) {

			LayoutInflater inflater = ((Activity) context).getLayoutInflater();

			view = inflater.inflate(R.layout.list_item_home_sponsor, null);

			holder = new ViewHolder();

			holder.photo = (ImageView) view.findViewById(R.id.photoList);
			holder.tag = (TextView) view.findViewById(R.id.tag);

			view.setTag(holder);
		}

		else {

			holder = (ViewHolder) view.getTag();

		}

		if (holder.photo != null) {
			ImageDownloader imageDownload = new ImageDownloader();

			imageDownload.download(sponsor.getBannerObject().detailCarousel, holder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager()
					.getSponsorHomeListConfig());
		}

		// The listener is set on every bind and captures this row's sponsor, so a recycled row
		// opens the right detail screen.
		holder.photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Intent intent = new Intent(context, SponsorDetailActivity.class);

				// The detail screen gets the sponsor id, plus the id of the sponsors section when
				// one exists for the current event.
				intent.putExtra("id", sponsor.id);

				Section section = valrerenContext.getDatabaseManager()
						.getSectionRepository()
						.findOneByType("sponsors", valrerenContext.getCurrentAppEvent().id);

				if (section != null) {
					intent.putExtra("section_id", section.id);
				}

				context.startActivity(intent);

			}
		});

		// label

		if (valrerenContext.getApp().showLabelsInCarousel != null && valrerenContext.getApp().showLabelsInCarousel == true) {

			ArrayList<String> tags = sponsor.getTagsObject();

			// Only the first tag is used. A null, empty or blank first entry hides the label even
			// when later tags exist, and so does an id with no matching Tag2.
			if (tags != null && tags.size() > 0 && tags.get(0) != null && tags.get(0).trim().length() > 0) {

				Tag2 tag2 = (Tag2)valrerenContext.getDatabaseManager().getTag2Repository().findOneById(tags.get(0));

				if (tag2 != null) {

					holder.tag.setText(tag2.getName());

					holder.tag.setVisibility(View.VISIBLE);

				} else {
					holder.tag.setVisibility(View.GONE);
				}

			} else {
				holder.tag.setVisibility(View.GONE);
			}

		}
		return view;
	}

	/**
	 * Filters in input order. A banner url counts as usable when it is non-null and, after
	 * trimming, neither empty nor the text "null". For example, urls "a.png", " null " and ""
	 * leave only the first sponsor.
	 */
	@Override
	public void setItems(List<?> items) {

		this.items = items;

		List<Sponsor> itemsList = (List<Sponsor>) items;
		ArrayList<Sponsor> itemsListTemp = new ArrayList<Sponsor>();

		for (Sponsor sponsor : itemsList) {

			String urlLogoCropped = sponsor.getBannerObject().listUncropped;

			if (urlLogoCropped != null && !urlLogoCropped.trim().equals("null") && !urlLogoCropped.trim().equals("")) {
				itemsListTemp.add(sponsor);
			}
		}

		this.items = itemsListTemp;

	}

	static class ViewHolder {
		ImageView photo;
		TextView tag;
	}
}
