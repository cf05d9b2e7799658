/*
 * An EditText that reads an optional autoHint string from XML and puts it in as text when the
 * field gains focus while empty. onFocusChanged inserts that text and later removes it, so the
 * field is empty again if the user leaves without changing it.
 */
package com.valreren.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

import com.valreren.app.R;

public class FontEditTextView extends EditText {
    /**
     * Null when the attribute is absent or the context-only constructor is used; focus changes
     * then do nothing extra.
     */
    String autoHint = null;

    public FontEditTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, android.R.attr.editTextStyle);
        applyCustomAttributes(attributeSet);
    }

    public FontEditTextView(Context context) {
        super(context, null);
    }

    public FontEditTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        applyCustomAttributes(attributeSet);
    }

    /**
     * Only index 0 of the FontEditTextView attribute group is read; other indices are ignored.
     */
    private void applyCustomAttributes(AttributeSet attributeSet) {
        TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.FontEditTextView);
        int indexCount = obtainStyledAttributes.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = obtainStyledAttributes.getIndex(i);
            if (index == 0) {
                this.autoHint = obtainStyledAttributes.getString(index);
            }
        }
        obtainStyledAttributes.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    // Fills in the auto hint on focus and clears it again if left unchanged.
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (this.autoHint != null) {
            if (focused) {
                // Text the user typed is never replaced; the hint is inserted only when the field
                // is empty.
                if (getText().toString().length() == 0) {
                    setText(this.autoHint);
                }
            } else if (getText().toString().equals(this.autoHint)) {
                setText(null);
            }
        }
    }
}
