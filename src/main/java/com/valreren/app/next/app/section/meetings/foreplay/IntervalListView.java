/*
 * Read-only list of meeting intervals under a time zone header. Each row shows the interval's
 * hours and channel. A day heading appears only on the first row of each calendar day, found by
 * comparing a row's formatted start date with the previous row's. Row taps are mapped back to
 * their MeetingInterval and passed to an IntervalClickListener.
 */
package com.valreren.app.next.app.section.meetings.foreplay;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valreren.app.R;
import com.valreren.app.next.api.entities.MeetingInterval;
import com.valreren.app.next.app.section.meetings.TimeZoneView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class IntervalListView
extends LinearLayout
{
    private final ListView listView;

    private final TimeZoneView timeZoneView;

    public interface IntervalClickListener
    {
        void onIntervalClick( MeetingInterval meetingInterval );
    }

    public IntervalListView( Context context, @Nullable AttributeSet attrs )
    {
        super( context, attrs );

        LayoutInflater.from( getContext() ).inflate( R.layout.next_app_section_meetings_foreplay_list_view, this, true );

        listView = findViewById( R.id.list );
        timeZoneView = findViewById(R.id.timeZoneView);
    }

    /**
     * Replaces the whole adapter on each call. Rows appear in the order given, and the day
     * headings depend on that order.
     */
    public void setIntervals( ArrayList<MeetingInterval> meetingIntervals, String timezone )
    {
        listView.setAdapter( new IntervalListAdapter( meetingIntervals ) );
        timeZoneView.setTimeZone(timezone);
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one. The tapped item is read
     * back from the adapter by position.
     */
    public void setOnItemClickListener( IntervalClickListener clickListener )
    {
        listView.setOnItemClickListener(( parent, view, position, id)->{

            MeetingInterval interval = ( MeetingInterval) parent.getAdapter().getItem(position);

            clickListener.onIntervalClick( interval );
        });
    }

    public static class IntervalListAdapter extends BaseAdapter {

        ArrayList<MeetingInterval> intervals;

        public IntervalListAdapter( ArrayList<MeetingInterval> meetingIntervals )
        {
            this.intervals = meetingIntervals;
        }

        @Override
        public int getCount() {
            return intervals.size();
        }

        /**
         * Row 0 always starts a day. For any other row it compares the locale-formatted dates of
         * this row and the one before it. For example, starts at 09:00 and 14:00 on the same day
         * format to the same date text, so the 14:00 row gets no heading. Rows from one day that
         * are not next to each other each get a heading.
         */
        private boolean isNewDay(int index, Context context) throws ParseException
        {
            boolean isNewDay = true;

            if(index != 0)
            {
                MeetingInterval interval = intervals.get(index);
                String dateText = formatDay(interval, context);

                MeetingInterval prevInterval = intervals.get(index - 1);

                String prevDateText = formatDay(prevInterval, context);

                if (dateText.equals(prevDateText))
                {
                    isNewDay = false;
                }
            }
            return isNewDay;
        }

        /**
         * Parses the start time as zone-less text in the device's default time zone, then formats
         * only the date using the user's short date style. A start string in any other pattern
         * throws ParseException.
         */
        private String formatDay( MeetingInterval interval, Context context ) throws ParseException
        {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

            String start_time_string = interval.getStartTime();

            Date result = format.parse(start_time_string);

            java.text.DateFormat df = DateFormat.getDateFormat( context );

            return df.format( result );
        }

        @Override
        public Object getItem(int position) {
            return intervals.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable when the adapter is replaced.
            return position;
        }

        @Override
        public View getView(int position, View rowView, ViewGroup parent) {

            Context context = parent.getContext();

            ViewHolder  holder;

            // The three text views are inflated and looked up only for a new row. Recycled rows
            // reuse the holder stored in their tag.
            if(rowView == null) {

                rowView = LayoutInflater.from(context).inflate(R.layout.next_app_section_meetings_foreplay_list_item, parent, false);
                holder = new ViewHolder();

                holder.dayView = (TextView) rowView.findViewById(R.id.day);
                holder.hoursView = (TextView) rowView.findViewById(R.id.hours);
                holder.channelsView = (TextView) rowView.findViewById(R.id.channels);
                rowView.setTag(holder);
            } else {

                holder = (ViewHolder) rowView.getTag();
            }

            MeetingInterval entry = (MeetingInterval) getItem(position);

            // On a ParseException the stack trace is printed and the day view is left untouched;
            // the hours and channel are still bound.
            try {
                if(isNewDay(position, context))
                {
                    holder.dayView.setVisibility( View.VISIBLE );
                    holder.dayView.setText(formatDay( entry, holder.dayView.getContext() ));
                }
                else
                {
                    holder.dayView.setVisibility( View.GONE );
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.hoursView.setText(MeetingFormatter.formatInterval(entry));
            holder.channelsView.setText( entry.getChannelTypeRes());

            return rowView;
        }

        static class ViewHolder {

            TextView dayView;
            TextView hoursView;
            TextView channelsView;
        }
    }


}
