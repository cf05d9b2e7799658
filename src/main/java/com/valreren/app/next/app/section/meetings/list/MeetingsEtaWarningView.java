/*
 * Inflates its own layout into this LinearLayout and fills that layout's text view with a warning
 * string formatted with a minute count.
 */
package com.valreren.app.next.app.section.meetings.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valreren.app.R;

public class MeetingsEtaWarningView extends LinearLayout {

    /**
     * Field initializers run after super() returns and before the rest of the constructor body, so
     * the formatted text always uses 2.
     */
    private int minutesBeforeStart = 2;

    @SuppressLint("StringFormatMatches")
    public MeetingsEtaWarningView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.next_app_section_meetings_list_eta_warning_view, this, true);

        String text = String.format(
            context.getString(R.string.meetings_cannot_join_the_online_room_yet_try_placeholder_minutes_before_the_start_time),
            minutesBeforeStart
        );

        TextView title = findViewById(R.id.text);
        title.setText(text);
    }
}
