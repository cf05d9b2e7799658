/*
 * Empty-state panel inflated from its own layout; the availability screen shows it in place of the
 * interval list when the server returns no future intervals.
 */
package com.valreren.app.next.app.section.meetings.configure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.valreren.app.R;

public class ConfigureMeetingsNotItemsView extends LinearLayout {

    public ConfigureMeetingsNotItemsView( Context context, @Nullable AttributeSet attrs )
    {
        super( context, attrs );

        LayoutInflater.from( getContext() ).inflate( R.layout.next_app_section_meetings_configure_meeting_no_items_view, this, true );
    }
}
