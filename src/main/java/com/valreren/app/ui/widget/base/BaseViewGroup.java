/*
 * Abstract LinearLayout base whose three constructors each call the subclass hook initView right
 * after the superclass constructor returns.
 */
package com.valreren.app.ui.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

abstract public class BaseViewGroup extends LinearLayout {
    public BaseViewGroup(Context context) {
        super(context);
        initView();
    }

    public BaseViewGroup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public BaseViewGroup(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        initView();
    }

    /**
     * Runs before the subclass's own field initializers, so a subclass field set here must have no
     * initializer or it gets overwritten.
     */
    protected abstract void initView();
}
