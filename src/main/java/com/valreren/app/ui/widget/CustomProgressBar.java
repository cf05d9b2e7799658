/*
 * A ProgressBar whose progress drawable is rebuilt from the theme UI color in every constructor: a
 * filled bar that grows with progress, with an outline drawn over it. When no theme color is set,
 * the framework's default drawable is kept.
 */
package com.valreren.app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.valreren.app.helper.ColorFaker;

public class CustomProgressBar extends ProgressBar {
    public CustomProgressBar(Context context) {
        super(context);
        applyProgressDrawable();
    }

    public CustomProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyProgressDrawable();
    }

    public CustomProgressBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        applyProgressDrawable();
    }

    public CustomProgressBar(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        applyProgressDrawable();
    }

    private void applyProgressDrawable() {
        if (ColorFaker.get_theme_ui_color() != null) {
            ShapeDrawable shapeDrawable = new ShapeDrawable();
            shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
            shapeDrawable.getPaint().setColor(getResources().getColor(android.R.color.transparent));
            // These later calls on the same Paint replace the fill style and transparent color set
            // just above, so the outline ends up as a 4px stroke in the theme color.
            shapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
            shapeDrawable.getPaint().setStrokeWidth(4.0f);
            shapeDrawable.getPaint().setColor(Color.parseColor(ColorFaker.get_theme_ui_color()));
            ShapeDrawable shapeDrawable2 = new ShapeDrawable();
            shapeDrawable2.getPaint().setStyle(Paint.Style.FILL);
            shapeDrawable2.getPaint().setColor(Color.parseColor(ColorFaker.get_theme_ui_color()));
            // Layers draw in array order, so the outline is painted over the fill. The
            // ClipDrawable uses gravity 3 (Gravity.LEFT) and orientation 1
            // (ClipDrawable.HORIZONTAL), so it shows the fill from the left in proportion to its
            // level, e.g. half the width at level 5000 of 10000.
            setProgressDrawable(new LayerDrawable(new Drawable[]{new ClipDrawable(shapeDrawable2, 3, 1), shapeDrawable}));
        }
    }
}
