/*
 * Builds a two-line login button. The constructor inflates its layout, then paints a white rounded
 * background with a primary-color border inside a gray ripple, and colors the title, the subtext
 * and the round icon background. The primary color is parsed from ColorFaker.button_color() on
 * each use. Callers fill the button through setTitle and setText, where null hides that line.
 */
package com.valreren.app.next.sso;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valreren.app.R;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.support.UiUtils;
import com.valreren.app.utils.Tools;

public class SsoButton extends LinearLayout {

    private final TextView titleView;
    private final TextView textView;

    public SsoButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.next_sso_sso_button, this, true);

        titleView = findViewById(R.id.custom_title);
        textView = findViewById(R.id.custom_text);

        GradientDrawable buttonBg = new GradientDrawable();
        // The corner radius is 5dp and the border 2dp, both converted to pixels for the device's
        // density.
        buttonBg.setCornerRadius(Tools.dpToPx(getContext(), 5));
        buttonBg.setColor(Color.WHITE);
        buttonBg.setStroke(UiUtils.dpToPx(context, 2), getPrimaryColor());

        Drawable ripple = createRippleDrawable(Color.GRAY, buttonBg, null);
        setBackground(ripple);

        applyTitleStyle();
        applySubtextStyle();
        applyIconStyle();
    }

    /**
     * Gives the icon view a 40dp corner radius filled with the primary color, so any icon
     * background no larger than 80dp on a side is fully rounded.
     */
    private void applyIconStyle() {
        View iconBackground = findViewById(R.id.icon);
        GradientDrawable iconBg = new GradientDrawable();
        iconBg.setCornerRadius(Tools.dpToPx(getContext(), 40));
        iconBg.setColor(getPrimaryColor());
        iconBackground.setBackground(iconBg);
    }

    private void applySubtextStyle() {
        textView.setTextColor(Color.GRAY);
    }

    private void applyTitleStyle() {
        titleView.setTextColor(getPrimaryColor());
    }

    /**
     * Color.parseColor throws IllegalArgumentException if the configured string is not a
     * recognised color, which would make construction fail.
     */
    private int getPrimaryColor() {
        return Color.parseColor(ColorFaker.button_color());
    }

    /**
     * Null hides the subtext line as GONE, so it takes no space; any other value, even an empty
     * one, shows it.
     */
    public void setText(String text) {
        if (text != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        if (title != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a ripple whose color depends on view state. ColorStateList uses the first entry that
     * matches, so an enabled view always ripples in rippleColor and a disabled one gets
     * transparent, showing no ripple.
     */
    public static RippleDrawable createRippleDrawable(int rippleColor, Drawable backgroundDrawable, Drawable rippleMask) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_pressed}  // pressed
        };
        int[] colors = new int[]{
                rippleColor,
                Color.TRANSPARENT,
                Color.TRANSPARENT,
                Color.TRANSPARENT
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        return new RippleDrawable(colorStateList, backgroundDrawable, rippleMask);
    }
}
