/*
 * A Button that paints a rounded background from the configured button colors, with a separate
 * color while pressed. The background is built in onDraw, so once button_color is set it is
 * rebuilt on every draw. With no button color, the background from the platform style stays.
 */
package com.valreren.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.valreren.app.helper.ColorFaker;
import com.valreren.app.utils.Tools;

public class FontButton extends Button {
    public FontButton(Context context, AttributeSet attributeSet) {
        // Inflated buttons get the platform button style as their default style attribute.
        this(context, attributeSet, android.R.attr.buttonStyle);
    }

    public FontButton(Context context) {
        super(context, null);
    }

    public FontButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    private void applyBackgroundColor() {
        if (ColorFaker.button_color() != null) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius((float) Tools.dpToPx(getContext(), 5));
            gradientDrawable.setColor(Color.parseColor(ColorFaker.button_color()));
            GradientDrawable gradientDrawable2 = new GradientDrawable();
            gradientDrawable2.setCornerRadius((float) Tools.dpToPx(getContext(), 5));
            // The shadow color is the pressed-state look.
            gradientDrawable2.setColor(Color.parseColor(ColorFaker.button_shadow_color()));
            // StateListDrawable uses the first state set that matches, so the pressed entry must
            // come before the empty set, which matches any state.
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, gradientDrawable2);
            stateListDrawable.addState(new int[0], gradientDrawable);
            setBackgroundDrawable(stateListDrawable);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        applyBackgroundColor();
    }
}
