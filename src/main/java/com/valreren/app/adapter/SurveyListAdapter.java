/*
 * Shows surveys as rows of the message-thread layout, reusing its views with the survey name as
 * title, no subtitle and no date. A bullet icon in the status view is tinted by whether the survey
 * manager reports the survey as sent: the read colour for sent, an unread colour otherwise.
 */
package com.valreren.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.Survey;
import com.valreren.app.utils.Tools;

public class SurveyListAdapter extends BaseListAdapter{

	public SurveyListAdapter(Context context) {
		super(context);
	}	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Survey survey = (Survey) getItem(position);

		ViewHolder holder;

		if (convertView == null) {
			// The view ids come from the message-thread layout, so createdBy holds the title and
			// lastmessage the subtitle.
			convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.part_message_thread_list_item, null);

			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.createdBy);
			holder.subtitle = (TextView) convertView.findViewById(R.id.lastmessage);			
			holder.status = (ImageView) convertView.findViewById(R.id.status);

			// Hide what we don't want to display in this context
			convertView.findViewById(R.id.lastMessageDate).setVisibility(View.GONE);	


			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		// fill the holder
		// title=createdBy, subtitle=lastmessage, and status=status

		holder.title.setText(survey.name);
		holder.subtitle.setVisibility(View.GONE);

		// Both branches set the icon and colour, so a recycled view never keeps the previous
		// survey's tint.
		if(valrerenContext.getSurveyManager().surveyHasSent(survey)){
			holder.status.setImageResource(R.drawable.ic_bullet_icon);
			Tools.applyColor(holder.status, this.context.getResources().getColor(R.color.color_read));
		}else{
			holder.status.setImageResource(R.drawable.ic_bullet_icon);
			// Color.parseColor throws IllegalArgumentException if the returned string is not a
			// colour it can parse.
			Tools.applyColor(holder.status, Color.parseColor(ColorFaker.color_unread()));
		}

		return convertView;
	}

	static class ViewHolder {
		TextView title;		
		TextView subtitle;	
		ImageView status;
	}
}
