/*
 * The title is always child 0, added in the constructor, and setTags rebuilds every child after
 * it. onMeasure and onLayout walk the children with the same wrapping rule, so the positions laid
 * out match the size reported. Both start a new row at index 1 so the title stands alone. Because
 * wrapping needs x > 0, a chip wider than the row still takes a row of its own.
 */
package com.valreren.app.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A title line followed by the tags as rounded chips that wrap onto new rows; with no tags the
 * empty text is shown instead.
 */
public class TagsView extends ViewGroup {
    private final TextView titleView;
    /**
     * Gap in pixels used both between chips on a row and between rows.
     */
    private final int spacing;

    public TagsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        spacing = dpToPx(6);
        titleView = new TextView(context);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        addView(titleView);
    }

    private int dpToPx(int dp) {
        // Rounds to whole pixels, e.g. 6 dp at density 2.75 gives 16.5, which rounds to 17.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTags(ArrayList<String> tags, String emptyText) {
        // Everything after the title is rebuilt.
        removeViews(1, getChildCount() - 1);
        if (tags.isEmpty()) {
            TextView emptyView = new TextView(getContext());
            emptyView.setText(emptyText);
            addView(emptyView);
            return;
        }
        for (String tag : tags) {
            TextView chip = new TextView(getContext());
            chip.setText(tag);
            chip.setPadding(dpToPx(10), dpToPx(4), dpToPx(10), dpToPx(4));
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dpToPx(12));
            // Opaque grey fill behind the chip text.
            background.setColor(0xFFE0E0E0);
            chip.setBackground(background);
            addView(chip);
        }
    }

    /**
     * The title takes its own row; the other children go left to right and wrap when the next one
     * does not fit the width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // Children may take at most the content width, or any width when the parent gives no
        // bound.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(maxWidth,
                MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Height is left unconstrained, so each child takes its natural height.
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // With maxWidth 300 and spacing 16, a 120 px chip leaves x at 136. A 150 px chip fits,
            // since 286 ≤ 300, and x becomes 302. A third 50 px chip then wraps, since 352 > 300.
            if (i == 1 || (x > 0 && x + child.getMeasuredWidth() > maxWidth)) {
                y += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            // Subtracting the trailing gap keeps the width from counting spacing after the last
            // chip.
            usedWidth = Math.max(usedWidth, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // y is the top of the last row, so adding rowHeight gives the content height.
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the width actually assigned by the parent, which can differ from the measured
        // width.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == 1 || (x > 0 && x + child.getMeasuredWidth() > maxWidth)) {
                y += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
