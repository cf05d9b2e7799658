/*
 * A LinearLayout that, in every constructor, replaces its background with a 1dp outline in the
 * theme UI color and 5dp rounded corners. The drawable is set after the superclass has read the
 * XML attributes, so any background given in layout XML is overwritten.
 */
package com.valreren.app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.valreren.app.helper.ColorFaker;
import com.valreren.app.utils.Tools;

public class CustomBorderLayout extends LinearLayout {
    public CustomBorderLayout(Context context) {
        super(context);
        applyStyles();
    }

    public CustomBorderLayout(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        applyStyles();
    }

    public CustomBorderLayout(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        applyStyles();
    }

    public CustomBorderLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        applyStyles();
    }

    /**
     * A new GradientDrawable is built for each instance, so instances share no drawable state;
     * Color.parseColor throws IllegalArgumentException if the theme color string cannot be parsed.
     */
    private void applyStyles() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius((float) Tools.dpToPx(getContext(), 5));
        gradientDrawable.setStroke(Tools.dpToPx(getContext(), 1), Color.parseColor(ColorFaker.get_theme_ui_color()));
        setBackgroundDrawable(gradientDrawable);
    }
}
