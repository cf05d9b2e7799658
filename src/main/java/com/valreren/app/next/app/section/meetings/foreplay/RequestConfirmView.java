/*
 * Body of the confirm dialog in MeetingsForeplayActivity. bind shows the slot's start date as
 * dd/MM/yyyy, its hours through MeetingFormatter.formatInterval, and the time zone. bind must run
 * after construction, because it looks up views that the constructor inflates.
 */
package com.valreren.app.next.app.section.meetings.foreplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valreren.app.R;
import com.valreren.app.next.api.entities.MeetingInterval;
import com.valreren.app.next.app.section.meetings.TimeZoneView;

public class RequestConfirmView extends LinearLayout {

    public RequestConfirmView( Context context, @Nullable AttributeSet attrs )
    {
        super( context, attrs );

        LayoutInflater.from( getContext() ).inflate( R.layout.next_app_section_meetings_foreplay_request_confirm, this, true );
    }

    public void bind(MeetingInterval interval, String timezone)
    {
        ((TextView) findViewById(R.id.date)).setText(MeetingFormatter.formatDate(interval.getStartTime(), "dd/MM/yyyy"));
        ((TextView) findViewById(R.id.hours)).setText(MeetingFormatter.formatInterval(interval));

        TimeZoneView timeZoneView = (TimeZoneView) findViewById(R.id.timeZoneView);
        timeZoneView.setTimeZone(timezone);
    }
}
