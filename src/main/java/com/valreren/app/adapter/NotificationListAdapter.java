/*
 * Lists notifications in an unread group and a read group, each headed by a title row. setItems
 * sends the incoming list through groupNotifications, which asks the notification manager for each
 * item's read state, caches it on the notification and rebuilds the item list with Header objects
 * placed before each group. getItemViewType and getViewTypeCount let the list recycle header rows
 * and notification rows separately, so getView can rely on a reused view carrying a holder filled
 * for its own type.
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
import com.valreren.app.adapter.header.Header;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.model.Notification;
import com.valreren.app.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class NotificationListAdapter extends BaseListAdapter {

	LayoutInflater inflater;

	public NotificationListAdapter(Context context) {

		super(context);

		this.inflater = ((Activity) context).getLayoutInflater();
	}

	/**
	 * Keeps input order inside each group and leaves out a group's header when that group is
	 * empty, so an empty input gives an empty list. For example, one unread and two read
	 * notifications become Header(unread), the unread one, Header(read), then the two read ones,
	 * five items in all.
	 */
	private void groupNotifications(List<?> list) {

		ArrayList newItems = new ArrayList<Object>();

		ArrayList<Notification> readNotifications = new ArrayList<Notification>();
		ArrayList<Notification> unreadNotifications = new ArrayList<Notification>();

		for (Object object : list) {

			Notification notification = (Notification) object;

			// The read state is stored on the notification here, and getView reads only this
			// cached flag. A change in the manager therefore shows up only after setItems runs
			// again.
			notification._isRead = valrerenContext.getNotificationManager().isRead(notification);

			if (notification._isRead) {
				readNotifications.add(notification);
			} else {
				unreadNotifications.add(notification);
			}
		}

		if (unreadNotifications.size() > 0) {
			newItems.add(new Header(context.getString(R.string.unread)));
			for (Object objectTempItem : unreadNotifications) {
				newItems.add(objectTempItem);
			}
		}

		if (readNotifications.size() > 0) {
			newItems.add(new Header(context.getString(R.string.read)));
			for (Object objectTempItem : readNotifications) {
				newItems.add(objectTempItem);
			}
		}

		this.items = newItems;

	}

	static class ViewHolder {
		TextView header;

		TextView title; // titlul notificarii
		TextView date; // data trimiterii
		ImageView status;
	}

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_NOTIFICATION = 1;

	/**
	 * Returns 0 or 1, matching the two types declared by getViewTypeCount. The list hands back a
	 * recycled view only for a position of the same type.
	 */
	@Override
	public int getItemViewType(int position) {

		if (getItem(position) instanceof Header) {
			return TYPE_HEADER;
		} else {
			return TYPE_NOTIFICATION;
		}

	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder holder;

		int type = getItemViewType(position);

		System.out.println("getView " + position + " " + view + " type = " + type);

		if (view == null) {

			holder = new ViewHolder();
			switch (type) {
			case TYPE_HEADER:
				view = inflater.inflate(R.layout.list_item_notification_header, null);
				holder.header = (TextView) view.findViewById(R.id.title);
				holder.header.setBackgroundColor(Color.parseColor(ColorFaker.list_header_notification_background()));
				break;
			case TYPE_NOTIFICATION:
				// Reuses the message thread row: createdBy holds the notification title,
				// lastmessage holds the send date, and that layout's own date field is hidden.
				view = inflater.inflate(R.layout.part_message_thread_list_item, null);

				holder.title = (TextView) view.findViewById(R.id.createdBy);
				holder.date = (TextView) view.findViewById(R.id.lastmessage);
				holder.status = (ImageView) view.findViewById(R.id.status);

				View lastMessageDate = view.findViewById(R.id.lastMessageDate);
				lastMessageDate.setVisibility(View.GONE);
				break;
			}

			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		if (type != TYPE_HEADER) {

			Notification notification = (Notification) getItem(position);

			holder.title.setText(((Notification) getItem(position)).title);
			holder.date.setText(DateHelper.formatDate(context, notification.dateSend, "MMMM dd, y kk:mm", false));

			if (notification._isRead) {
				holder.status.setImageResource(R.drawable.ic_bullet_icon);

				Tools.applyColor(holder.status, context.getResources().getColor(R.color.color_read));
			} else {

				holder.status.setImageResource(R.drawable.ic_bullet_icon);

				Tools.applyColor(holder.status, Color.parseColor(ColorFaker.color_unread()));
			}

		} else {
			holder.header.setText(((Header) getItem(position)).getTitle());
		}

		return view;
	}

	@Override
	public void setItems(List<?> items) {
		groupNotifications(items);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

}
