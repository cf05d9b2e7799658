/*
 * Compound view that shows the time zone, a vertical list of meeting intervals and a save button,
 * and reports save taps to a listener. The host calls setTimeZone and showIntervals to fill it,
 * and setOnSaveButtonClick to receive the adapter when save is pressed.
 */
package com.valreren.app.next.app.section.meetings.configure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valreren.app.R;
import com.valreren.app.next.api.entities.MeetingInterval;
import com.valreren.app.next.app.section.meetings.TimeZoneView;
import com.valreren.app.next.meetings.IntervalAdapter;

import java.util.ArrayList;
import java.util.HashSet;

public class ConfigureMeetingView extends LinearLayout
{
    private final RecyclerView intervalList;

    private final TimeZoneView timeZoneView;

    /**
     * Set by the host activity; while it is null, save taps do nothing.
     */
    private OnSaveListener saveListener;

    /**
     * Replaced on each showIntervals call, and the save listener receives whichever adapter is
     * current at the moment of the tap.
     */
    private IntervalAdapter adapter;

    interface OnSaveListener
    {
        void onSave(IntervalAdapter ids );
    }

    public ConfigureMeetingView( Context context, @Nullable AttributeSet attrs )
    {
        super( context, attrs );

        LayoutInflater.from( getContext() ).inflate( R.layout.next_app_section_meetings_configure_meeting_view, this, true );

        timeZoneView = (TimeZoneView) findViewById( R.id.timeZoneView );
        intervalList = findViewById( R.id.listIntervals );
        intervalList.setLayoutManager( new LinearLayoutManager( context,  LinearLayoutManager.VERTICAL, false ) );
        // Tells RecyclerView that adapter content changes do not alter the list's own size, so it
        // can skip re-measuring it.
        intervalList.setHasFixedSize( true );

        Button saveButton = (Button) findViewById( R.id.saveButton );
        saveButton.setOnClickListener( (View view) -> {

            if(saveListener != null)
            {
                saveListener.onSave( adapter );
            }
        });
    }

    public void setOnSaveButtonClick( OnSaveListener listener )
    {
        this.saveListener = listener;
    }

    public void setTimeZone( String timezone )
    {
        this.timeZoneView.setTimeZone( timezone );
    }

    /**
     * Each call builds a fresh adapter rather than updating the old one, so any state held by the
     * previous adapter is dropped.
     */
    public void showIntervals( HashSet<String> selectedIds, ArrayList<MeetingInterval> meetingIntervals )
    {
        adapter = new IntervalAdapter();
        adapter.setSelectedKeys( selectedIds);
        adapter.setItems( meetingIntervals );
        intervalList.setAdapter( adapter );
    }
}
