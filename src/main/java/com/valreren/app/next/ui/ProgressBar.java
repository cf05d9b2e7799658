/*
 * Platform progress bar with one extra method that tints the indeterminate spinner from a
 * ColorScheme.
 */
package com.valreren.app.next.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.valreren.app.support.ColorScheme;

public class ProgressBar extends android.widget.ProgressBar {
    public ProgressBar(Context context) {
        super(context);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Wraps the accent color in a single-color state list, so the spinner has the same tint in
     * every state.
     */
    public void applyTheme(ColorScheme cs) {
        setIndeterminateTintList(ColorStateList.valueOf(cs.getAccentColor()));
    }
}
