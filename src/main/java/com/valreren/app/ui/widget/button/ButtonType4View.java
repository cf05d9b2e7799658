/*
 * BaseButtonView variant that only picks the button_type_4 layout; everything else is inherited.
 */
package com.valreren.app.ui.widget.button;

import android.content.Context;
import android.util.AttributeSet;

import com.valreren.app.R;

public class ButtonType4View extends BaseButtonView {

    public ButtonType4View(Context context) {
        super(context);
    }

    public ButtonType4View(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ButtonType4View(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
    }

    /**
     * This layout must contain views with ids text and icon, which the base class looks up during
     * construction.
     */
    @Override
    int getLayout() {
        return R.layout.button_type_4;
    }

}
