/*
 * Panel with a message and an optional action button, used by the meetings request screen both for
 * load errors and for reasons a request cannot be made. Callers set the text with setError and,
 * when there is a next step, a label and handler with setAction.
 */
package com.valreren.app.next.app.section.meetings.foreplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valreren.app.R;

public class ForeplayErrorView extends LinearLayout {

    private final TextView errorView;
    private final Button actionButton;

    public ForeplayErrorView( Context context, @Nullable AttributeSet attrs )
    {

        super( context, attrs );

        LayoutInflater.from( getContext() ).inflate( R.layout.next_app_section_meetings_foreplay_error_view, this, true );

        errorView       = findViewById( R.id.error );
        actionButton    = findViewById( R.id.actionButton );
    }

    public void setAction(String text, View.OnClickListener listener)
    {
        // Calling this again replaces the previous label and click handler.
        actionButton.setVisibility( VISIBLE  );
        actionButton.setText( text );
        actionButton.setOnClickListener( listener );
    }

    public void setError( String text )
    {
        errorView.setText( text );
    }
}
