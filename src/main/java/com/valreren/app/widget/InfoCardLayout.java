/*
 * Card-style LinearLayout that inflates a shared frame and places the subclass layout inside the
 * frame's content area. It draws a rounded, outlined, light-filled background and tints the
 * frame's icon.
 */
package com.valreren.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.valreren.app.R;
import com.valreren.app.support.UiUtils;

public abstract class InfoCardLayout extends LinearLayout {

    public InfoCardLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.next_app_info_view, this, true);
        ViewGroup contentHolder = findViewById(R.id.content);
        // getLayout is called from the constructor before subclass fields are initialized, so it
        // must return an id that does not depend on instance state.
        inflater.inflate(getLayout(), contentHolder, true);

        GradientDrawable shape = new GradientDrawable();
        // Gives the card 5 dp corners and a 2 dp stroke, both converted to pixels for this
        // display.
        shape.setCornerRadius(UiUtils.dpToPx(getContext(), 5));
        shape.setStroke(UiUtils.dpToPx(getContext(), 2), Color.parseColor("#d1deff"));
        shape.setColor(Color.parseColor("#f0f4ff"));
        setBackground(shape);

        ImageView icon = findViewById(R.id.icon);
        int color = Color.parseColor("#4879fd");
        UiUtils.tintDrawable(icon.getDrawable(), color);
    }

    protected abstract int getLayout();

}
