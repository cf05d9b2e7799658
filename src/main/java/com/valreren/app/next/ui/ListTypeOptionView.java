/*
 * One option tile inside ListTypeView. The setters only store the active flag, the text and the
 * icon drawable. applyState then paints everything: a 5dp rounded background, the text and its
 * color, and either the tinted icon or a hidden icon view. Callers must call applyState after
 * changing any setter value for the change to show.
 */
package com.valreren.app.next.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.valreren.app.R;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.support.UiUtils;

public class ListTypeOptionView extends LinearLayout {
    private boolean active = false;
    private final ImageView iconView;
    private final TextView textView;
    private Drawable icon;
    private String text;

    public ListTypeOptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.next_app_section_attendee_list_type_option_view, this, true);
        iconView = findViewById(R.id.icon);
        textView = findViewById(R.id.optionText);
    }

    public void applyState(){
        int backgroundColor;
        int textColor;

        // Active tiles are white with black text; inactive ones are transparent with white text
        // over the parent's background.
        if (active) {
            backgroundColor = Color.WHITE;
            textColor = Color.BLACK;
        } else {
            backgroundColor = Color.TRANSPARENT;
            textColor = Color.WHITE;
        }

        int radius = UiUtils.dpToPx(getContext(), 5);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(radius);
        background.setColor(backgroundColor);
        setBackground(background);

        textView.setText(text);
        textView.setTextColor(textColor);


        // The icon is tinted with the theme UI color when active and white otherwise; with no icon
        // the icon view is GONE, so the text takes its space.
        if(icon != null) {
            UiUtils.tintDrawable(icon, active ? Color.parseColor(ColorFaker.get_theme_ui_color()) : Color.WHITE);
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(icon);
        }else {
            iconView.setVisibility(GONE);
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Resolves the resource id to a drawable once; null clears the icon.
     */
    public void setIcon(Integer icon) {
        this.icon = icon != null ? ContextCompat.getDrawable(getContext(), icon) : null;
    }

    public void setText(String text) {
        this.text = text;
    }
}
