/*
 * Segmented selector that shows one ListTypeOptionView per Option, side by side at equal width, on
 * a theme-colored strip. setSelectedItem or a tap rebuilds every option view and marks as active
 * the one whose value equals the selection. Only a tap notifies the OnOptionClickListener.
 * setOptions must be called before any selection, because refreshOptions iterates the stored list.
 */
package com.valreren.app.next.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.valreren.app.R;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.support.UiUtils;

import java.util.ArrayList;

public class ListTypeView extends LinearLayout {
    private ArrayList<Option> options;
    private String selectedItem;
    private final ViewGroup optionsContainer;
    private OnOptionClickListener onOptionClickListener;

    public ListTypeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.next_app_section_attendee_list_type_view, this, true);
        setBackgroundColor(Color.parseColor(ColorFaker.get_theme_ui_color()));

        optionsContainer = findViewById(R.id.optionsContainer);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(UiUtils.dpToPx(getContext(), 5));
        background.setColor(Color.WHITE);
        // Alpha 51 of 255 makes the white container about 20% opaque over the theme color.
        background.setAlpha(51);
        optionsContainer.setBackground(background);
    }

    /**
     * Tap path: stores the value, redraws so the tapped option turns active, then reports the
     * value to the listener if one is set.
     */
    private void selectItem(String value) {
        selectedItem = value;
        refreshOptions();
        if (onOptionClickListener != null)
            onOptionClickListener.onOptionClick(selectedItem);
    }

    public String getSelectedItem() {
        return selectedItem;
    }

    public void setOnClickOptionListener(OnOptionClickListener listener) {
        onOptionClickListener = listener;
    }

    public void setSelectedItem(String value) {
        selectedItem = value;
        refreshOptions();
    }

    /**
     * Removes and recreates all option views instead of updating them. Example: options with
     * values a and b and selectedItem b give two views with only the second active; a null
     * selection leaves none active. applyState runs on each view once its fields are set, since
     * nothing shows before that.
     */
    private void refreshOptions() {
        optionsContainer.removeAllViews();
        for (Option option : options) {
            ListTypeOptionView optionView = new ListTypeOptionView(getContext(), null);
            optionView.setText(option.getTitle());
            optionView.setIcon(option.getIcon());
            optionView.setLayoutDirection(option.isRightToLeft() ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
            optionView.setActive(option.getValue().equals(selectedItem));
            optionView.setOnClickListener((view) -> selectItem(option.getValue()));
            // Weight 1 with zero base width splits the whole width equally between the options.
            optionView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            optionsContainer.addView(optionView);
            optionView.applyState();
        }
    }

    /**
     * Only stores the list; nothing is redrawn until a selection is set or an option is tapped.
     */
    public void setOptions(ArrayList<Option> options) {
        this.options = options;
    }

    public interface OnOptionClickListener {
        void onOptionClick(String option);
    }

    /**
     * One selectable entry: the value reported on selection, the shown title, an optional drawable
     * resource id and a layout-direction flag.
     */
    public static class Option {
        private String value;
        private String title;
        private Integer icon;
        private boolean rightToLeft;

        public Option(String value, String title, Integer icon, boolean rightToLeft) {
            this.value = value;
            this.title = title;
            this.icon = icon;
            this.rightToLeft = rightToLeft;
        }

        public Integer getIcon() {
            return icon;
        }

        public String getValue() {
            return value;
        }

        public String getTitle() {
            return title;
        }

        public boolean isRightToLeft() {
            return rightToLeft;
        }


        public Option(String value, String title) {
            this(value, title, null, false);
        }
    }
}
