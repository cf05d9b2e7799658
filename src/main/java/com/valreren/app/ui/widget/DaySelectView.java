/*
 * A compound view that shows one calendar day as a day number, short weekday and short month over
 * a two-part rounded background. init inflates the layout, finds the parts and starts the view
 * inactive. setActive recolors both halves and the text, and setDate fills the three labels. Both
 * rely on the views found in init, which every constructor runs.
 */
package com.valreren.app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valreren.app.R;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.utils.Tools;

import java.util.Date;

public class DaySelectView extends LinearLayout {
    private View leftSide;
    private TextView month;
    private View rightSide;
    private TextView dayNumber;
    private TextView dayWeek;
    private View view;

    public DaySelectView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public DaySelectView(Context context) {
        super(context);
        init();
    }

    public DaySelectView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    public DaySelectView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // With attachToRoot true, inflate adds the layout's views to this view and returns this
        // view itself, so the lookups below search its own children.
        this.view = LayoutInflater.from(getContext()).inflate(R.layout.day_select_view, this, true);
        this.leftSide = this.view.findViewById(R.id.leftSide);
        this.rightSide = this.view.findViewById(R.id.rightSide);
        this.dayNumber = (TextView) this.view.findViewById(R.id.dayNumber);
        this.dayWeek = (TextView) this.view.findViewById(R.id.dayWeek);
        this.month = (TextView) this.view.findViewById(R.id.month);
        // Every instance starts in the grey look until a caller selects it.
        setActive(false);
    }

    public void setActive(boolean active) {
        int leftColor;
        int rightColor;
        int textColor;
        // 5dp corner radius, shared by both halves.
        int dpToPx = Tools.dpToPx(getContext(), 5);
        if (active) {
            // Active: both halves take the theme UI color and the text turns white. Inactive: a
            // darker grey on the left, a lighter grey on the right and dark grey text.
            leftColor = Color.parseColor(ColorFaker.get_theme_ui_color());
            rightColor = Color.parseColor(ColorFaker.get_theme_ui_color());
            textColor = Color.parseColor("#ffffff");
        } else {
            leftColor = Color.parseColor("#d9d9d9");
            rightColor = Color.parseColor("#f0f0f0");
            textColor = Color.parseColor("#5c5c5c");
        }
        // New drawables are built on each call, so toggling never changes a drawable that another
        // view might hold.
        GradientDrawable gradientDrawable = new GradientDrawable();
        float f = (float) dpToPx;
        // Radii come in x,y pairs per corner, in the order top-left, top-right, bottom-right,
        // bottom-left. Here only the left corners are rounded, and below only the right ones, so
        // the two halves side by side read as one rounded block.
        gradientDrawable.setCornerRadii(new float[]{f, f, 0.0f, 0.0f, 0.0f, 0.0f, f, f});
        gradientDrawable.setColor(leftColor);
        this.leftSide.setBackgroundDrawable(gradientDrawable);
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setCornerRadii(new float[]{0.0f, 0.0f, f, f, f, f, 0.0f, 0.0f});
        gradientDrawable2.setColor(rightColor);
        this.rightSide.setBackgroundDrawable(gradientDrawable2);
        this.dayNumber.setTextColor(textColor);
        this.dayWeek.setTextColor(textColor);
        this.month.setTextColor(textColor);
    }

    public void setDate(Date date) {
        this.dayNumber.setText(DateHelper.formatDate(getContext(), date, "dd", false));
        String formatDate = DateHelper.formatDate(getContext(), date, "E", false);
        TextView textView = this.dayWeek;
        // Weekday and month names are cut to at most three characters so every cell keeps the same
        // width, e.g. a locale giving "Mon." shows "Mon"; shorter names are left unchanged.
        if (formatDate.length() > 3) {
            formatDate = formatDate.substring(0, 3);
        }
        textView.setText(formatDate);
        String formatDate2 = DateHelper.formatDate(getContext(), date, "MMM", false);
        TextView textView2 = this.month;
        if (formatDate2.length() > 3) {
            formatDate2 = formatDate2.substring(0, 3);
        }
        textView2.setText(formatDate2);
    }
}
