/*
 * A SwipeRefreshLayout that stops intercepting a gesture once it moves sideways past the touch
 * slop, so children that scroll horizontally can still handle the gesture.
 */
package com.valreren.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeToRefresh extends SwipeRefreshLayout {
    private float mPrevX;
    private int mTouchSlop;

    public CustomSwipeToRefresh(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The touch slop is the distance in pixels a finger may move before the movement counts as
        // a drag.
        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // Horizontal drags beyond the touch slop are left to the children.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action != 0) {
            // Action 2 is ACTION_MOVE, and only horizontal distance is compared. With a slop of
            // 16px, a down at x=100 and a move to x=120 gives 20 > 16, so the event is not
            // intercepted.
            if (action == 2 && Math.abs(motionEvent.getX() - this.mPrevX) > ((float) this.mTouchSlop)) {
                return false;
            }
        } else {
            // Action 0 is ACTION_DOWN; the start x is recorded so later moves can be measured from
            // it.
            this.mPrevX = MotionEvent.obtain(motionEvent).getX();
        }
        return super.onInterceptTouchEvent(motionEvent);
    }
}
