/*
 * Card that shows the current time for a given time zone, formatted through
 * R.string.meetings_current_time with the zone name and DateParser's output, and refreshed once a
 * second.
 */
package com.valreren.app.next.app.section.meetings;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valreren.app.R;
import com.valreren.app.support.DateParser;
import com.valreren.app.widget.InfoCardLayout;

public class TimeZoneView extends InfoCardLayout {

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * view.
     */
    final Handler handler = new Handler();

    private Runnable updater;

    public TimeZoneView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeZone(String timeZone) {
        // The runnable reposts itself after each run, giving one update per second; the direct
        // call below fills the text at once instead of waiting a second.
        handler.removeCallbacksAndMessages(null);
        updater = new Runnable() {
            @Override
            public void run() {
                updateTimeText(timeZone);
                handler.postDelayed(this, 1000);
            }
        };
        handler.postDelayed(updater, 1000);

        updateTimeText(timeZone);
    }

    private void updateTimeText(String timeZone) {
        ((TextView) findViewById(R.id.meetings_current_time)).setText(String.format(getContext().getString(R.string.meetings_current_time), timeZone, DateParser.formatTimeZone(timeZone)));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (updater != null) {
            handler.removeCallbacks(updater);
            handler.post(updater);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    protected int getLayout() {
        return R.layout.next_app_section_meetings_timezone_view;
    }
}
