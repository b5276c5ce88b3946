package com.example.teacherapp.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ListView_notScroll that tells its adapter when it is only measuring. The full-height measure
 * builds every row; while isOnMeasure is set the adapter creates rows without binding them, and
 * the layout pass that follows binds them.
 */
public class MyListView extends ListView_notScroll {

	/** True from the start of onMeasure until the next onLayout. */
	public boolean isOnMeasure;

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		isOnMeasure = true;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		isOnMeasure = false;
		super.onLayout(changed, l, t, r, b);
	}

}
