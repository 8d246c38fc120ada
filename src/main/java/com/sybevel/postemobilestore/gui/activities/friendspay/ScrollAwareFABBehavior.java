package com.sybevel.postemobilestore.gui.activities.friendspay;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * ScrollAwareFABBehavior class.
 * FAB behavior to hide when scrolling down and show when scrolling up.
 */

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {

    /**
     * This two-argument constructor lets the behavior be set from layout XML. Its arguments are
     * not used.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        super();
    }
    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // A positive dyConsumed is a downward scroll. The visibility checks keep hide() and show() from
        // being called again while the view is already in the target state.
        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
            child.hide();
        } else if (dyConsumed < 0 && child.getVisibility() == View.GONE) {
            child.show();
        }
    }
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // Only purely vertical nested scrolls are accepted, so onNestedScroll runs only for them.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }
}
