/*
 * Base for buttons that inflate a layout chosen by the subclass, holding a text view and an icon
 * that starts hidden, then fill both from XML attributes. BaseViewGroup calls initView before
 * applyFilter runs, so both children exist when the attributes are read. setText and
 * setCustomIconDrawable can also be called later from code.
 */
package com.valreren.app.ui.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.ui.widget.CustomImageView;
import com.valreren.app.ui.widget.base.BaseViewGroup;

public abstract class BaseButtonView extends BaseViewGroup {
    TextView text;
    CustomImageView icon;
    View view;

    public BaseButtonView(Context context) {
        super(context);
    }

    public BaseButtonView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Only the attribute constructors read XML; the context-only constructor leaves the text
        // unset and the icon hidden.
        applyFilter(attributeSet);
    }

    public BaseButtonView(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        applyFilter(attributeSet);
    }

    private void applyFilter(AttributeSet attributeSet) {
        TypedArray a = getContext().obtainStyledAttributes(attributeSet, R.styleable.BaseButtonView);
        int attrCount = a.getIndexCount();
        for (int i = 0; i < attrCount; i++) {
            int attr = a.getIndex(i);
            // Index 0 is the text attribute, index 1 the icon drawable
            switch (attr) {
                case 1:
                    setCustomIconDrawable(a.getDrawable(attr));
                    break;

                case 0:
                    String data = a.getString(attr);
                    setText(data);
                    break;
            }
        }
        // After recycle the TypedArray must not be read again.
        a.recycle();
    }

    /**
     * Called from initView during the superclass constructor, so an implementation must not depend
     * on its own instance fields.
     */
    abstract int getLayout();

    @Override
    protected void initView() {
        view = LayoutInflater.from(getContext()).inflate(getLayout(), this, true);
        text = view.findViewById(R.id.text);
        icon = view.findViewById(R.id.icon);
        // Stays hidden until a drawable arrives from the icon attribute or from code.
        icon.setVisibility(GONE);
    }

    public void setCustomIconDrawable(Drawable drawable) {
        icon.setImageDrawable(drawable);
        icon.setVisibility(VISIBLE);
    }

    public void setText(String value) {
        text.setText(value);
    }
}
