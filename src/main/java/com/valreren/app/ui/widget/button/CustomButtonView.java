/*
 * Rounded LinearLayout button whose background switches to a shadow color while pressed. The
 * normal color defaults to ColorFaker.button_color() and can be replaced by the XML attribute at
 * index 0. The pressed color always comes from ColorFaker.button_shadow_color(). Each constructor
 * builds the background once, so an existing view does not pick up later changes to those colors.
 */
package com.valreren.app.ui.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.valreren.app.R;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.utils.Tools;

public class CustomButtonView extends LinearLayout {

    public CustomButtonView(Context context) {
        super(context);
        applyBackground(null);
    }

    public CustomButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyBackground(attrs);
    }

    public CustomButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyBackground(attrs);
    }

    public CustomButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyBackground(attrs);
    }

    private void applyBackground(AttributeSet attrs) {
        // Both color strings go through Color.parseColor, which throws IllegalArgumentException
        // for a value that is neither a known color name nor in #RRGGBB or #AARRGGBB form.
        String color = ColorFaker.button_color();
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomButtonView);

            int attrCount = a.getIndexCount();
            for (int i = 0; i < attrCount; i++) {
                int attr = a.getIndex(i);
                // Index 0 is the color attribute
                switch (attr) {
                    case 0:
                        color = a.getString(attr);
                        break;
                }
            }
            a.recycle();
        }

        StateListDrawable container = new StateListDrawable();


        /* Normal */
        GradientDrawable normalShape = new GradientDrawable();
        normalShape.setCornerRadius(Tools.dpToPx(getContext(), 5));
        normalShape.setColor(Color.parseColor(color));

        /* Pressed */
        GradientDrawable pressedShape = new GradientDrawable();
        // Uses the same radius as the normal shape, so the outline keeps its form while pressed.
        pressedShape.setCornerRadius(Tools.dpToPx(getContext(), 5));
        pressedShape.setColor(Color.parseColor(ColorFaker.button_shadow_color()));

        // The pressed entry must be added before the empty state set, since StateListDrawable uses
        // the first matching entry and an empty set matches every state.
        container.addState(new int[]{android.R.attr.state_pressed}, pressedShape);
        container.addState(new int[]{}, normalShape);

        setBackgroundDrawable(container);
    }
}
