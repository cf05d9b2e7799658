/*
 * Menu row view that inflates its own title layout, gives itself a grey ripple background over
 * white, and exposes a setter for the title text. Every constructor funnels into the same
 * initialization.
 */
package com.valreren.app.next.bottom_sheet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valreren.app.R;
import com.valreren.app.support.UiUtils;

public class BottomSheetMenuItemView extends LinearLayout {

    private TextView titleView;

    public BottomSheetMenuItemView(Context context) {
        super(context);
        this.initView(null);
    }

    public BottomSheetMenuItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView(attrs);
    }

    public BottomSheetMenuItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(attrs);
    }

    public BottomSheetMenuItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // With attachToRoot true, inflate returns this view itself, so the lookup and the
        // background below apply to this LinearLayout.
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.next_bottom_sheet_bottom_sheet_menu_item_view, this, true);
        this.titleView = view.findViewById(R.id.title);

        // Passes a light grey ripple colour, a white content drawable, and null as the third
        // argument.
        Drawable bg = UiUtils.createRippleDrawable(Color.parseColor("#cdcdcd"), new ColorDrawable(Color.WHITE), null);
        view.setBackground(bg);
    }

    public void setTitle(String title) {
        // Works right after construction because every constructor assigns titleView through
        // initView.
        this.titleView.setText(title);
    }
}
