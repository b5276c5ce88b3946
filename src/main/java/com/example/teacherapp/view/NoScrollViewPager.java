package com.example.teacherapp.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off. Pages can still be changed with setCurrentItem.
 */
public class NoScrollViewPager extends ViewPager {

	/** Swiping is on until setScrollable(false). */
	private boolean isScrollable = true;

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollable(boolean scrollable) {
		this.isScrollable = scrollable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When not scrollable the touch is left to the pages and the parents.
		return isScrollable && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isScrollable && super.onInterceptTouchEvent(ev);
	}

}
