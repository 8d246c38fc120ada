/*
 * ViewPager whose touch paging can be turned off with setPagingEnabled; it is on by default.
 */
package com.sybevel.postemobilestore.gui.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NotSwipeableViewPager extends ViewPager {
	private boolean pagingEnabled = true;

	public NotSwipeableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When paging is off the && short-circuits, so the base handler is never called and the
		// event is reported as unhandled.
		return pagingEnabled && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onInterceptTouchEvent(event);
	}

	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}
}
