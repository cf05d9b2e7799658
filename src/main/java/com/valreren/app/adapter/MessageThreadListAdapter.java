/*
 * Shows message threads as list rows, newest first by last message date. executeCompare supplies
 * the ordering, and getView fills a recycled row with a relative time, the recipient's name, the
 * subject and a read-state bullet. Rows are reused through a ViewHolder kept in the view's tag, so
 * the child views are looked up only when a row is first inflated.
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
import com.valreren.app.model.MessageThread;
import com.valreren.app.utils.Tools;

import java.util.Date;

public class MessageThreadListAdapter extends BaseListAdapter {

	LayoutInflater inflater; // inflater pentru convert view

	public MessageThreadListAdapter(Context context) {

		super(context);

		this.inflater = ((Activity) context).getLayoutInflater();
	}

	/**
	 * Compares in reverse argument order so a later date sorts first. For example, a thread from
	 * yesterday against one from last week gives a negative result, which places yesterday's
	 * thread ahead. Both dates are expected to be non-null.
	 */
	@Override
	protected int executeCompare(Object obj1, Object obj2) {

		Date date1 = ((MessageThread) obj1).lastMessageDate;

		Date date2 = ((MessageThread) obj2).lastMessageDate;

		return date2.compareTo(date1);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder holder;

		MessageThread message = (MessageThread) getItem(position);

		if (view == null) {

			view = inflater.inflate(R.layout.part_message_thread_list_item, null);

			holder = new ViewHolder();

			holder.lastMessageDate = (TextView) view.findViewById(R.id.lastMessageDate);
			holder.createdBy = (TextView) view.findViewById(R.id.createdBy);
			holder.lastMessage = (TextView) view.findViewById(R.id.lastmessage);
			holder.status = (ImageView) view.findViewById(R.id.status);

			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.lastMessageDate.setText(valrerenContext.getPrettyTime().format(message.lastMessageDate));

		holder.createdBy.setText(message.getRecipientObject().name);
		holder.lastMessage.setText(message.subject);

		// Both branches set the same bullet icon and differ only in tint: a color resource for
		// read threads and a ColorFaker color for unread ones. The tint is applied on every bind
		// because a recycled row keeps its last tint.
		if (message.isRead) {

			holder.status.setImageResource(R.drawable.ic_bullet_icon);

			Tools.applyColor(holder.status, context.getResources().getColor(R.color.color_read));

		} else {

			holder.status.setImageResource(R.drawable.ic_bullet_icon);

			Tools.applyColor(holder.status, Color.parseColor(ColorFaker.color_unread()));
		}

		return view;
	}

	static class ViewHolder {
		TextView lastMessageDate; // data mesajului
		TextView createdBy; // numele destinatarului
		TextView lastMessage; // subiectul conversatiei
		ImageView status;
	}

}
