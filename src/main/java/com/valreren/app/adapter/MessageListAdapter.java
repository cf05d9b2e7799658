/*
 * Shows chat messages from a database cursor as left and right speech bubbles. getItemViewType
 * compares each message's sender with the logged-in user's attendee. newView inflates and tints
 * the matching bubble once per row. bindView fills in the sender name, relative time, body and
 * sender photo from the cursor row on every bind. getItem turns a cursor row into a new Message,
 * so each call parses the row again.
 */
package com.valreren.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Message;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.Tools;

public class MessageListAdapter extends CursorAdapter {
    /**
     * Application singleton that supplies the current user, image settings and time formatting.
     */
    ValrerenContext valrerenContext = ValrerenContext.getInstance();

    LayoutInflater inflater;

    private static final int TYPE_OWN = 0;
    private static final int TYPE_OTHER = 1;

    public MessageListAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        this.inflater = ((Activity) context).getLayoutInflater();
    }

    @Override
    public void bindView(View view, Context contex, Cursor cursor) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        // CursorAdapter has already moved the cursor to this row, so parsing it yields the message
        // being bound.
        final Message message = new Message();
        message.parseFromCursor(cursor);

        holder.createdAt.setText(valrerenContext.getPrettyTime().format(message.createdAt));
        holder.name.setText(message.getSenderObject().name);
        holder.body.setText(message.body);

        if (holder.photo != null) {
            ImageDownloader downloader = new ImageDownloader();
            downloader.download(message.getSenderObject().getPhotoObject().list, holder.photo, valrerenContext.getCurrentAppEvent(),
                    valrerenContext.getPhotoManager().getMessageListConfig());
        }
    }

    @Override
    public int getItemViewType(int position) {
        Message item = (Message) getItem(position);

        // A message is the user's own when its sender id equals the current user's attendee id.
        if (item.getSenderObject().getId().equals(valrerenContext.getUserManager().getUser().getAttendee().getId()))
            return TYPE_OWN;

        return TYPE_OTHER;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep own and other bubbles in separate recycle pools, so a right-hand bubble
        // is never rebound as a left one.
        return 2;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view;
        ViewHolder holder = new ViewHolder();

        // getItemViewType goes through getItem, which moves the cursor to the position it is
        // already on, so the cursor is unchanged afterwards.
        final int type = getItemViewType(cursor.getPosition());

        if (type != TYPE_OTHER)
            view = inflater.inflate(R.layout.message_list_item_right, null);
        else
            view = inflater.inflate(R.layout.message_list_item_left, null);

        holder.createdAt = (TextView) view.findViewById(R.id.createdAt);
        holder.name = (TextView) view.findViewById(R.id.name);
        holder.body = (TextView) view.findViewById(R.id.body);
        holder.image = (ImageView) view.findViewById(R.id.image);
        holder.photo = (ImageView) view.findViewById(R.id.photo);

        // The left bubble and colour are the defaults for other senders; own messages switch to
        // the right bubble and colour.
        int bubbleDrawableResId = R.drawable.bubble_left;
        int bubbleColorResId = R.color.bubble_chat_left;

        if (type == TYPE_OWN) {
            bubbleDrawableResId = R.drawable.bubble_right;
            bubbleColorResId = R.color.bubble_chat_right;
        }

        Drawable d = valrerenContext.getContext().getResources().getDrawable(bubbleDrawableResId);
        // MULTIPLY tints the bubble image with the chat colour while keeping its shading.
        d.setColorFilter(valrerenContext.getContext().getResources().getColor(bubbleColorResId), PorterDuff.Mode.MULTIPLY);
        holder.body.setBackgroundDrawable(d);

        // With a 5 dp unit, the body gets 10 dp left and right, 5 dp top and 15 dp bottom.
        int padding = Tools.dpToPx(context, 5);

        holder.body.setPadding(padding * 2, padding, padding * 2, padding * 3);

        // The image view is hidden once here, and bindView never shows it.
        holder.image.setVisibility(View.GONE);

        view.setTag(holder);

        return view;
    }

    @Override
    public Message getItem(final int position) {
        // Returns a new Message parsed from the row rather than the Cursor itself, which is why
        // getItemViewType can cast the result to Message.
        final Message message = new Message();
        final Cursor c = (Cursor) super.getItem(position);
        message.parseFromCursor(c);
        return message;
    }

    static class ViewHolder {
        TextView createdAt;
        TextView name;
        TextView body;
        ImageView photo;
        ImageView image;
    }
}
