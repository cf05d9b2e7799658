/*
 * AppCompat button that takes its colors from a ColorScheme on demand.
 */
package com.valreren.app.next.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.valreren.app.support.ColorScheme;

public class ButtonView extends AppCompatButton {
    public ButtonView(Context context) {
        super(context);
    }

    public ButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets a flat primary-color background, replacing the default button drawable, and the
     * scheme's text color; call it again whenever the scheme changes.
     */
    public void applyTheme(ColorScheme cs){
        setBackgroundColor(cs.getPrimaryColor());
        setTextColor(cs.getTextColor());
    }
}
