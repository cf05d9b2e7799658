/*
 * An ImageView that takes a tint color, and optionally a background color, from XML attributes and
 * reapplies the tint when its drawable is replaced through setImageDrawableColor. Attributes are
 * read only in the constructors that receive an AttributeSet. The context-only constructor leaves
 * color null, so applyColor does nothing for such an instance.
 */
package com.valreren.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valreren.app.R;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.utils.Tools;

public class CustomImageView extends ImageView {
    /**
     * Color string handed to Color.parseColor; null means no tint is applied.
     */
    String color;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyFilter(attributeSet);
    }

    public CustomImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        applyFilter(attributeSet);
    }

    /**
     * Reads two attribute groups in order. Index 0 of the CustomImageView group gives a raw color
     * string. In the CustomLinearLayout group, index 0 sets the background and index 1 sets the
     * tint, both mapped through ColorFaker.getColorByString. Because the second group is read
     * later, its index 1 value wins when both groups give a color.
     */
    private void applyFilter(AttributeSet attributeSet) {
        TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.CustomImageView);
        int indexCount = obtainStyledAttributes.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = obtainStyledAttributes.getIndex(i);
            if (index == 0) {
                this.color = obtainStyledAttributes.getString(index);
            }
        }
        // Each TypedArray is recycled right after use, as the framework requires.
        obtainStyledAttributes.recycle();
        TypedArray obtainStyledAttributes2 = getContext().obtainStyledAttributes(attributeSet, R.styleable.CustomLinearLayout);
        int indexCount2 = obtainStyledAttributes2.getIndexCount();
        for (int i2 = 0; i2 < indexCount2; i2++) {
            int index2 = obtainStyledAttributes2.getIndex(i2);
            if (index2 == 0) {
                setBackgroundColor(Color.parseColor(ColorFaker.getColorByString(obtainStyledAttributes2.getString(index2))));
            } else if (index2 == 1) {
                this.color = ColorFaker.getColorByString(obtainStyledAttributes2.getString(index2));
            }
        }
        obtainStyledAttributes2.recycle();
        applyColor();
    }

    public void applyColor() {
        String str = this.color;
        if (str != null) {
            Tools.applyColor(this, Color.parseColor(str));
        }
    }

    /**
     * Use this instead of setImageDrawable when the new drawable should keep the same tint.
     */
    public void setImageDrawableColor(Drawable drawable) {
        setImageDrawable(drawable);
        applyColor();
    }
}
