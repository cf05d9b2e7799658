/*
 * Standalone button built on BaseViewGroup rather than BaseButtonView: it inflates button_type_3
 * and reads no XML attributes, so content is set only through configure after construction.
 */
package com.valreren.app.ui.widget.button;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.ui.widget.CustomImageView;
import com.valreren.app.ui.widget.base.BaseViewGroup;
import com.valreren.app.utils.Tools;

public class ButtonType3View extends BaseViewGroup {
    TextView text;
    View view;
    View container;
    CustomImageView icon;

    public ButtonType3View(Context context) {
        super(context);
    }

    public ButtonType3View(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ButtonType3View(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
    }

    /**
     * Both colors are ARGB ints, not resource ids. The text color also tints the drawable through
     * Tools.applyColor before it is shown, and containerColor fills the container behind. Unlike
     * BaseButtonView, the icon is never hidden here.
     */
    public void configure(String textValue, int color, int containerColor, Drawable drawable) {
        text.setText(textValue);
        text.setTextColor(color);
        Tools.applyColor(drawable, color);
        icon.setImageDrawable(drawable);
        container.setBackgroundColor(containerColor);
    }

    @Override
    protected void initView() {
        view = LayoutInflater.from(getContext()).inflate(R.layout.button_type_3, this, true);
        text = view.findViewById(R.id.text);
        container = view.findViewById(R.id.container);
        icon = (CustomImageView) view.findViewById(R.id.icon);
    }

}
