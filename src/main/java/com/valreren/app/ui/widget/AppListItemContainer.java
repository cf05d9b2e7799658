/*
 * A LinearLayout whose children are drawn clipped to a rectangle with 11dp rounded corners.
 * onSizeChanged rebuilds the clip path for the new size, and dispatchDraw applies it only around
 * the children's drawing, so the layout's own background is not clipped.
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

public class AppListItemContainer extends LinearLayout {
    private Path path = new Path();
    private RectF rect = new RectF();

    public AppListItemContainer(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AppListItemContainer(Context context) {
        super(context);
    }

    public AppListItemContainer(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public AppListItemContainer(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Saving and restoring to the count keeps the clip from affecting whatever the parent
        // draws after this view.
        int save = canvas.save();
        canvas.clipPath(this.path);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float dpToPx = (float) Tools.dpToPx(getContext(), 11);
        // Path.addRoundRect appends, so the reset keeps one rounded rectangle for the current size
        // instead of piling up shapes from earlier sizes.
        this.path.reset();
        this.rect.set(0.0f, 0.0f, (float) w, (float) h);
        this.path.addRoundRect(this.rect, dpToPx, dpToPx, Path.Direction.CW);
        this.path.close();
    }
}
