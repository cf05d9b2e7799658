/*
 * A LinearLayout that clips its child views to its bounds with 11dp rounded corners. The clip path
 * is recomputed whenever the size changes and used in dispatchDraw, which draws children only, so
 * the corners are cut from the content (such as an image) and not from the layout's background.
 */
package com.valreren.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.valreren.app.utils.Tools;

public class AppListItemImageRounded extends LinearLayout {
    private Path path = new Path();
    private RectF rect = new RectF();

    public AppListItemImageRounded(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AppListItemImageRounded(Context context) {
        super(context);
    }

    public AppListItemImageRounded(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public AppListItemImageRounded(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The clip is scoped with save and restoreToCount so later drawing by the parent is not
        // clipped.
        int save = canvas.save();
        canvas.clipPath(this.path);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float dpToPx = (float) Tools.dpToPx(getContext(), 11);
        // Cleared before rebuilding because addRoundRect adds to the existing path and would
        // otherwise keep outlines from earlier sizes.
        this.path.reset();
        this.rect.set(0.0f, 0.0f, (float) w, (float) h);
        this.path.addRoundRect(this.rect, dpToPx, dpToPx, Path.Direction.CW);
        this.path.close();
    }
}
