/*
 * Shows sections in a list ordered by their position field, one text row per section.
 */
package com.valreren.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.model.Section;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SectionListAdapter extends BaseAdapter {

	protected Context context;

	protected List<Section> sections;

	public SectionListAdapter(Context context, List<Section> sections) {

		this.context = context;

		this.sections = sections;

		sort();
	}

	/**
	 * Sorts the list passed to the constructor in place, ascending by position, so the caller's
	 * list is reordered too. Collections.sort is stable, so sections with equal positions keep
	 * their relative order.
	 */
	private void sort() {

		Collections.sort(sections, new Comparator<Section>() {

			@Override
			public int compare(Section lhs, Section rhs) {

				if (lhs.position < rhs.position) {
					return -1;
				} else if (lhs.position > rhs.position) {
					return 1;
				} else {
					return 0;
				}
			}

		});
	}

	@Override
	public int getCount() {
		return sections.size();
	}

	@Override
	public Object getItem(int position) {
		return sections.get(position);
	}

	/**
	 * The id is the row index, so it changes if the list changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {

		// Recycled rows are reused as they are, and their text view is looked up again on each
		// bind.
		if (view == null) {

			LayoutInflater inflater = ((Activity) context).getLayoutInflater();

			view = inflater.inflate(R.layout.list_item_section, null);
		}

		Section section = (Section) getItem(position);

		((TextView) view.findViewById(R.id.valreren_list_item)).setText(section.name);

		return view;
	}
}
