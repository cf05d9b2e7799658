/*
 * View for the state with no intervals at all: the constructor inflates its layout into this
 * layout, and nothing is bound afterwards.
 */
package com.valreren.app.next.app.section.meetings.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.valreren.app.R;

public class MeetingsStateNotIntervalsView extends LinearLayout {
    public MeetingsStateNotIntervalsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.next_app_section_meetings_list_meetings_state_no_intervals, this, true );
    }
}
