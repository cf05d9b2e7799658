/*
 * Backs a tag filter menu: items are sorted case-insensitively by name, and a synthetic "all tags"
 * entry with a null id is inserted at the front. Each row shows the name and a check icon marking
 * the active tag, or the first row when no tag is active.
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
import com.valreren.app.model.Tag2;

public class TagMenuAdapter extends BaseListAdapter{
	/**
	 * Null means no tag filter is active, in which case the row at position 0 gets the icon.
	 */
	String activeTag = null;

	public TagMenuAdapter(Context context) {
		super(context);
	}

	protected String getDefaultAllTagsName(){
		return this.context.getString(R.string.all_tags);
	}


	public static interface TagMenuAdapterInterface{
		public String getName();

		public String getId();
	}

	@Override
	protected int executeCompare(Object lhs, Object rhs) {
		TagMenuAdapterInterface lhsTag = (TagMenuAdapterInterface) lhs;
		TagMenuAdapterInterface rhsTag = (TagMenuAdapterInterface) rhs;

		// Requires every item to have a non-null name, since getName() is lowercased directly.
		return lhsTag.getName().toLowerCase().compareTo(rhsTag.getName().toLowerCase());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TagMenuAdapterInterface tagMenuItem = (TagMenuAdapterInterface) getItem(position);
		
		if (convertView == null) {
			convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.list_item_tag, null);
		}

		ImageView filter_icon = (ImageView) convertView.findViewById(R.id.filter_item_icon);
		// With activeTag "5", the row with id "5" shows the icon and all others hide it; the "all"
		// row has a null id, so it falls to the final branch and stays hidden.
		if(activeTag != null && tagMenuItem.getId() != null){
			if(tagMenuItem.getId().equals(activeTag)){
				filter_icon.setVisibility(View.VISIBLE);
			}else{
				filter_icon.setVisibility(View.INVISIBLE);
			}
		}else if(activeTag == null && position == 0){
			filter_icon.setVisibility(View.VISIBLE);
		}else{
			filter_icon.setVisibility(View.INVISIBLE);
		}
		
		

		((TextView) convertView.findViewById(R.id.name))
		.setText(tagMenuItem.getName());

		return convertView;
	}

	
	@Override
	public void sort() {
		// Sorting first and then inserting at index 0 keeps the "all tags" entry at the top
		// whatever its name.
		super.sort();
		Tag2 all = new Tag2();
		all.setId(null);
		all.setName(getDefaultAllTagsName());
		items.add(0, all);
	}

	/**
	 * Takes effect the next time rows are bound in getView.
	 */
	public void setActiveTag(String tagId){
		this.activeTag = tagId;
	}
}
