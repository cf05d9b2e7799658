/*
 * Shows pages as list rows with a title and an icon that tells link pages, which have a url, apart
 * from HTML pages, tinted with the theme color. When the adapter is built without a category id,
 * each row also gets the page's category color strip.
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
import com.valreren.app.model.Page;
import com.valreren.app.utils.Tools;

/**
 * Lista de pagini
 */
public class PageListAdapter extends BaseListAdapter {

	private String categoryId;

	public PageListAdapter(Context context, String categoryId) {
		super(context);
		this.categoryId = categoryId;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {

		ViewHolder holder;

		if (view == null) {

			LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();

			view = inflater.inflate(R.layout.part_detail_list_item_type_1, null);

			holder = new ViewHolder();

			holder.title = (TextView) view.findViewById(R.id.title);
			holder.subtitle = (TextView) view.findViewById(R.id.subtitle);
			holder.photo = (ImageView) view.findViewById(R.id.image);
			holder.color = view.findViewById(R.id.color);

			view.setTag(holder);
		}

		else {

			holder = (ViewHolder) view.getTag();

		}

		Page page = (Page) getItem(position);

		holder.title.setText(page.title);

		// Pages have no subtitle, so the field is hidden on every bind, recycled rows included.
		holder.subtitle.setVisibility(View.GONE);

		holder.photo.setImageResource(page.url == null ? R.drawable.page_html : R.drawable.page_url);

		Tools.applyColor(holder.photo, Color.parseColor(ColorFaker.get_theme_ui_color()));


		// The color view is set only when no category id is given; with a category id it stays as
		// inflated.
		if (this.categoryId == null) {
			Tools.applyColorCategory(holder.color, page);
		}
		return view;
	}

	static class ViewHolder {
		TextView title;
		TextView subtitle;
		ImageView photo;
		public View color;
	}
}
