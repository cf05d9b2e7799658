/*
 * Lists meeting intervals as checkable rows, each showing its time range and availability label,
 * with a day header above the first interval of each calendar day. Selection lives in a HashSet of
 * interval ids supplied from outside through setSelectedKeys. Tapping a row toggles that id in the
 * shared set and rebinds every row so the checkboxes reflect it. setSelectedKeys must be called
 * before any row is bound.
 */
package com.valreren.app.next.meetings;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valreren.app.R;
import com.valreren.app.next.api.entities.MeetingInterval;
import com.valreren.app.support.BaseRecyclerAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

public class IntervalAdapter extends BaseRecyclerAdapter<MeetingInterval, IntervalAdapter.IntervalViewHolder> {

    /**
     * Not created here. It stays null until setSelectedKeys runs and is changed in place, so the
     * owner of the set sees every toggle.
     */
    private HashSet<String> selectedKeys;

    public void setSelectedKeys(HashSet<String> selectedKeys) {
        this.selectedKeys = selectedKeys;
    }

    @NonNull
    @Override
    public BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.next_meetings_interval_adapter_item, parent, false);
        return new IntervalViewHolder(itemView);
    }

    @Override
    protected void bindItem(final IntervalViewHolder holder, final int position) {
        MeetingInterval interval = getItems().get(position);
        holder.titleView.setText(this.formatRange(interval));

        try {
            // Day headers assume items are ordered by start time. Unordered input can show the
            // same day's header more than once.
            if (isNewDay(position, holder.getContext())) {
                holder.dayView.setVisibility(View.VISIBLE);
                holder.dayView.setText(this.formatDate(interval, holder.getContext()));
            } else {
                holder.dayView.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Checked state comes from the set rather than from the CheckBox, so a recycled row always
        // shows the state of its current interval.
        holder.checkBox.setChecked(this.selectedKeys.contains(interval.getId()));
        holder.availabilityView.setText(interval.getAvailabilityTitleRes());

        holder.rowView2.setOnClickListener(view -> {
            if (this.selectedKeys.contains(interval.getId())) {
                this.selectedKeys.remove(interval.getId());
            } else {
                this.selectedKeys.add(interval.getId());
            }
            // Rebinding all rows is what updates the tapped checkbox, because each bind overwrites
            // the CheckBox state from the set.
            this.notifyDataSetChanged();
        });
    }

    /**
     * Compares the locale-formatted day strings of this item and the previous one. Position 0
     * always gets a header.
     */
    private boolean isNewDay(int position, Context context) throws ParseException {
        if (position == 0) {
            return true;
        }

        // compare this day with the previous one
        String date1 = this.formatDate(getItems().get(position), context);
        String date2 = this.formatDate(getItems().get(position - 1), context);
        return !date1.equals(date2);
    }

    private String formatDate(MeetingInterval interval, Context context) throws ParseException {
        // The pattern has no zone, so parsing uses the device default time zone, and so does
        // formatting. The day shown is therefore the calendar day of the stored wall-clock value.
        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(interval.getStartTime());
        return DateFormat.getDateFormat(context).format(date);
    }

    /**
     * Example: a start ending in T09:30:00 and an end ending in T10:15:00 give "09:30 - 10:15". If
     * either value fails to parse, the method returns null.
     */
    private String formatRange(MeetingInterval interval) {
        try {
            return this.formatTime(interval.getStartTime()).concat(" - ").concat(this.formatTime(interval.getEndTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String formatTime(String time) throws ParseException {
        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(time);
        return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(date);
    }

    static class IntervalViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        final TextView titleView;
        final TextView dayView;
        final ViewGroup rowView2;
        final CheckBox checkBox;
        final TextView availabilityView;

        IntervalViewHolder(@NonNull View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.title);
            this.dayView = itemView.findViewById(R.id.day);
            this.rowView2 = itemView.findViewById(R.id.row);
            this.checkBox = itemView.findViewById(R.id.checkbox);
            this.availabilityView = itemView.findViewById(R.id.availability);
        }
    }
}
