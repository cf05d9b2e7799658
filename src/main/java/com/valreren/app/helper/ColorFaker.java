package com.valreren.app.helper;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.application.config.AppPreferences;

/**
 * Theme colours of the active app, as loaded from its public config into the preferences
 * (ValrerenContext.loadLocalPublicAppConfig). Each is a colour string for Color.parseColor, null
 * while the config has none. support.ColorScheme builds its int scheme on these.
 */
public class ColorFaker {

    public static AppPreferences.Config getConfig() {
        return ValrerenContext.getInstance().getAppPref().config;
    }

    public static String get_theme_ui_color() {
        return getConfig().theme_ui_color;
    }

    public static String action_bar_background_color() {
        return getConfig().theme_ui_color;
    }

    public static String button_color() {
        return getConfig().theme_ui_color;
    }

    /**
     * Pressed buttons: the theme colour with alpha C9 (final_color_8).
     */
    public static String button_shadow_color() {
        return getConfig().final_color_8;
    }

    public static String color_unread() {
        return getConfig().theme_ui_color;
    }

    public static String dashBoardMenuItemColor() {
        return getConfig().theme_dashboard_icons_color;
    }

    public static String list_header_notification_background() {
        return getConfig().list_header_hour_background;
    }

    /**
     * The colour of the config field with this name (e.g. "theme_menu_text_color"); a name that
     * is no field is returned as it is, so plain colours such as "#ffffff" pass through.
     */
    public static String getColorByString(String name) {
        if (name == null) {
            return null;
        }
        try {
            return (String) AppPreferences.Config.class.getField(name).get(getConfig());
        } catch (NoSuchFieldException | IllegalAccessException | ClassCastException e) {
            return name;
        }
    }

    /**
     * Applies the CustomLinearLayout attributes: backgroundColorName (index 0) to the background,
     * colorName (index 1) to the text of a TextView.
     */
    public static void processAttributtes(View view, AttributeSet attributeSet) {
        TypedArray a = view.getContext().obtainStyledAttributes(attributeSet, R.styleable.CustomLinearLayout);
        for (int i = 0; i < a.getIndexCount(); i++) {
            int index = a.getIndex(i);
            String color = getColorByString(a.getString(index));
            if (color == null) {
                continue;
            }
            if (index == 0) {
                view.setBackgroundColor(Color.parseColor(color));
            } else if (index == 1 && view instanceof TextView) {
                ((TextView) view).setTextColor(Color.parseColor(color));
            }
        }
        a.recycle();
    }
}
