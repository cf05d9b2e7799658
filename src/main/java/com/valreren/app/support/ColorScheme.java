/*
 * Holds a primary color plus white and black, and picks one of those two as the text color from
 * the primary color's luminance.
 */
package com.valreren.app.support;

import android.graphics.Color;

import com.valreren.app.helper.ColorFaker;

import java.util.ArrayList;

public class ColorScheme {
    private int primaryColor;
    private int lightColor;
    private int darkColor;

    @Deprecated
    public static ColorScheme createDefault() {
        ColorScheme colorScheme = new ColorScheme();
        colorScheme.primaryColor = Color.parseColor(ColorFaker.get_theme_ui_color());
        colorScheme.lightColor = Color.parseColor("#ffffff");
        colorScheme.darkColor =  Color.parseColor("#000000");
        return colorScheme;
    }

    public int getPrimaryColor() { return this.primaryColor; }
    public int getAccentColor() { return this.primaryColor; }
    public int getTextColor() {
        if (isLightColor(this.primaryColor)) {
            return this.lightColor;
        } else {
            return this.darkColor;
        }
    }

    /**
     * Example: 0xFF3F51B5 becomes "#ff3f51b5", then "#3f51b5", giving 63, 81 and 181 with a
     * luminance of about 84.4. That is at most 140, so this returns true and getTextColor picks
     * white.
     */
    private static boolean isLightColor(int color) {
        String colorString = Integer.toHexString(color);

        colorString = "#" + colorString;

        if (colorString.length() == 9) {
            // Opaque colors print as eight hex digits, so the two alpha digits are dropped.
            colorString = "#" + colorString.substring(3); // remove alpha
        }

        ArrayList<Integer> rgb = parseRgbComponents(colorString);

        return calculateLuminance(rgb) <= 140;
    }

    private static float calculateLuminance(ArrayList<Integer> rgb) {
        // These are the Rec. 709 weights, so green counts most, and the result ranges from 0 to
        // 255.
        return (float) (0.2126 * rgb.get(0) + 0.7152 * rgb.get(1) + 0.0722 * rgb.get(2));
    }

    private static ArrayList<Integer> parseRgbComponents(String string) {
        ArrayList<Integer> rgb = new ArrayList<>();
        rgb.add(Integer.valueOf(string.substring(1, 3), 16)); // red
        rgb.add(Integer.valueOf(string.substring(3, 5), 16)); // green
        rgb.add(Integer.valueOf(string.substring(5, 7), 16)); // blue
        return rgb;
    }
}
