/*
 * A RatingBar configured in every constructor from app settings: the star count comes from the
 * app's rating_number_stars, steps are whole stars, and the tint uses the theme color.
 */
package com.valreren.app.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RatingBar;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.helper.ColorFaker;

public class CustomRatingBar extends RatingBar {
    public CustomRatingBar(Context context) {
        super(context);
        applyStars();
    }

    public CustomRatingBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyStars();
    }

    public CustomRatingBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        applyStars();
    }

    private void applyStars() {
        setNumStars(ValrerenContext.getInstance().getApp().rating_number_stars);
        // A step of 1.0 limits ratings to whole stars.
        setStepSize(1.0f);
        int sdkInt = Build.VERSION.SDK_INT;
        // setProgressTintList exists only from API 21, so older devices keep the default star
        // color.
        if (sdkInt >= 21) {
            setProgressTintList(ColorStateList.valueOf(Color.parseColor(ColorFaker.get_theme_ui_color())));
        }
    }
}
