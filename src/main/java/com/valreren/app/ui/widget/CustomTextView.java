/*
 * A TextView that passes its XML attributes to ColorFaker.processAttributtes; the context-only
 * constructor skips this because it has no attributes.
 */
package com.valreren.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valreren.app.helper.ColorFaker;

public class CustomTextView extends TextView {
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        applyColor(attributeSet);
    }

    public CustomTextView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        applyColor(attributeSet);
    }

    public CustomTextView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        applyColor(attributeSet);
    }

    /**
     * Runs once the TextView superclass has applied its own attributes.
     */
    private void applyColor(AttributeSet attributeSet) {
        ColorFaker.processAttributtes(this, attributeSet);
    }
}
