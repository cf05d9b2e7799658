/*
 * Builds a list of attendee rows: setAttendees empties the R.id.attendees container, adds one
 * AttendeeItemView per entry, and sends each row's click to the caller's OnAttendeeClickListener
 * with that attendee's id.
 */
package com.valreren.app.next.app.section.exhibitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.valreren.app.R;
import com.valreren.app.next.api.entities.ExhibitorResponseItem;

import java.util.ArrayList;

public class AttendeesRelatedView extends LinearLayout {

    /**
     * Receives the value of attendee.attendee.id for the tapped row.
     */
    public interface OnAttendeeClickListener {
        void onAttendeeClick(String attendeeId);
    }

    private final ViewGroup container;

    public AttendeesRelatedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(
                R.layout.next_app_section_exhibitor_attendees_related_view, this, true);

        this.container = findViewById(R.id.attendees);
    }

    public void setAttendees(final ArrayList<ExhibitorResponseItem.Attendee> attendeeList,
                             final OnAttendeeClickListener listener) {

        // Clearing first makes a repeated call replace the rows instead of adding to them; an
        // empty list leaves the container empty.
        container.removeAllViews();

        for (int i = 0; i < attendeeList.size(); i++) {
            AttendeeItemView av = new AttendeeItemView(getContext(), null);
            av.setAttendee(attendeeList.get(i), true);
            // Copy of the loop counter so the lambda can capture it; the list is read again at
            // click time, so the id sent is whatever sits at that index when the row is tapped.
            int index = i;
            av.setOnClickListener(v -> listener.onAttendeeClick(attendeeList.get(index).attendee.id));

            container.addView(av);
        }
    }
}
