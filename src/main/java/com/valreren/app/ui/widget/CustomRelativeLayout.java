/*
 * A RelativeLayout that sends its XML attributes to ColorFaker.processAttributtes; the
 * context-only constructor has no attributes and skips it.
 */
package com.valreren.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.valreren.app.helper.ColorFaker;

public class CustomRelativeLayout extends RelativeLayout {
    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyColor(attributeSet);
    }

    public CustomRelativeLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        applyColor(attributeSet);
    }

    public CustomRelativeLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        applyColor(attributeSet);
    }

    /**
     * Called after the superclass constructor, so it acts on a fully initialised RelativeLayout.
     */
    private void applyColor(AttributeSet attributeSet) {
        ColorFaker.processAttributtes(this, attributeSet);
    }
}
