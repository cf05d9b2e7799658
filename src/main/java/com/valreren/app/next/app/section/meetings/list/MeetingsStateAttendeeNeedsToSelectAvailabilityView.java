/*
 * Shows future meeting intervals the attendee can pick as availability, with a save button. The
 * hosting activity calls bind with the intervals, its own set of selected interval ids and a save
 * listener. bind loads both into the adapter and redraws the list. The save button forwards to the
 * listener from the latest bind.
 */
package com.valreren.app.next.app.section.meetings.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valreren.app.R;
import com.valreren.app.next.api.entities.MeetingInterval;
import com.valreren.app.next.meetings.IntervalAdapter;

import java.util.ArrayList;
import java.util.HashSet;

public class MeetingsStateAttendeeNeedsToSelectAvailabilityView extends LinearLayout {
    private final RecyclerView intervalsList;
    private final IntervalAdapter intervalsAdapter;
    /**
     * Stays null until bind runs, so a tap on save before then does nothing.
     */
    private SaveListener saveListener;

    public MeetingsStateAttendeeNeedsToSelectAvailabilityView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.next_app_section_meetings_list_meetings_state_attendee_needs_to_select_availability, this, true );

        intervalsList = (RecyclerView) findViewById(R.id.listIntervals);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        intervalsList.setLayoutManager(layoutManager);
        intervalsList.setHasFixedSize(true);

        intervalsAdapter = new IntervalAdapter();

        final Button saveButton = (Button) findViewById(R.id.saveButton);
        saveButton.setOnClickListener(v -> {
            if( saveListener != null ) {
                saveListener.onSave();
            }
        });

        intervalsList.setAdapter( intervalsAdapter );
    }

    public void bind(ArrayList<MeetingInterval> allFutureIntervals, HashSet<String> selectedValues, SaveListener listener) {
        this.saveListener = listener;
        // Keys are set before items, and notifyDataSetChanged comes last, so the redraw sees the
        // new selection together with the new intervals.
        intervalsAdapter.setSelectedKeys( selectedValues );
        intervalsAdapter.setItems(allFutureIntervals);
        intervalsAdapter.notifyDataSetChanged();
    }

    public interface SaveListener {
        void onSave();
    }
}
