/*
 * Feeds a speaker picker whose rows show a name and a rounded photo, with the row at
 * currentPosition drawn in the highlight color. When more than one speaker is given, an entry with
 * no id is placed first and stands for all speakers. getSpeakerById maps an id back to a row
 * index, which callers can pass to setCurrentPosition.
 */
package com.valreren.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Speaker;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.Tools;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class SelectableSpeakerAdapter extends BaseAdapter {

	private final ArrayList<Speaker> speakers;
	private final Activity activity;
	private int currentPosition = 0;


	ValrerenContext valrerenContext = ValrerenContext.getInstance();

	public SelectableSpeakerAdapter(Activity activity, ArrayList<Speaker> speakers) {

		// Inserts into the caller's own list, so that list gains the extra first entry. With one
		// or zero speakers no such entry is added.
		if (speakers.size() > 1) {
			// element fara id pentru "toti speakerii"
			speakers.add(0, new Speaker() {});
		}


		this.speakers = speakers;

		this.activity = activity;

	}

	@Override
	public int getCount() {

		return speakers.size();
	}

	@Override
	public Object getItem(int position) {

		return speakers.get(position);
	}

	/**
	 * Returns the index of the first speaker with that id, or 0 when none matches or the id is
	 * null. When the all-speakers entry is present, index 0 is that entry.
	 */
	public int getSpeakerById(String id) {

		int i = 0;

		for (Speaker speaker : speakers) {
			if (speaker.id != null && speaker.id.equals(id)) {
				return i;
			}
			i++;

		}

		return 0;
	}

	@Override
	public long getItemId(int pos) {

		return pos;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {

		ViewHolder holder;

		Speaker speaker = (Speaker) getItem(position);

		if (view == null) {


			LayoutInflater inflater = activity.getLayoutInflater();
			holder = new ViewHolder();

			view = inflater.inflate(R.layout.selectable_speaker_item, null);

			holder.nameTextView = (TextView) view.findViewById(R.id.nameTextView);
			holder.imageView = (RoundedImageView) view.findViewById(R.id.imageView);

			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();

		}

		if (currentPosition == position) {
			holder.nameTextView.setTextColor(activity.getResources().getColor(R.color.stroke_color));
		} else {
			holder.nameTextView.setTextColor(activity.getResources().getColor(R.color.final_color_4));
		}

		// The entry with no id shows the all-speakers label and group icon, and its icon is tinted
		// only while it is the current row. Other speakers get their list photo downloaded for the
		// current event.
		if (speaker.id == null) {
			holder.nameTextView.setText(R.string.to_all_speakers);

			holder.imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_user_group));

			if (currentPosition == position) {
				Tools.applyColor(holder.imageView, activity.getResources().getColor(R.color.stroke_color));
			}
		} else {
			holder.nameTextView.setText(speaker.name);


			ImageDownloader imageDownload = new ImageDownloader();

			imageDownload.download(speaker.getPhotoObject().list, holder.imageView, valrerenContext.getCurrentAppEvent(),
					valrerenContext.getPhotoManager().getSpeakerListConfig(R.color.stroke_color));
		}


		holder.imageView.setBorderColor(activity.getResources().getColor(R.color.stroke_color));


		return view;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	class ViewHolder {
		public TextView nameTextView;
		public RoundedImageView imageView;
	}


}
