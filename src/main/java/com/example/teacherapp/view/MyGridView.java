package com.example.teacherapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 不带滚动条的gridview：高度展开到全部条目，放在ScrollView里使用。
 * While isOnMeasure is set the grid is only measuring, so its adapter may build cells without
 * binding images; the layout pass that follows binds them.
 */
public class MyGridView extends GridView {

	/** True from the start of onMeasure until the next onLayout. */
	public boolean isOnMeasure;

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		isOnMeasure = true;
		// An AT_MOST height this large makes the grid as tall as all its rows. The shift keeps
		// the value clear of the mode bits.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		isOnMeasure = false;
		super.onLayout(changed, l, t, r, b);
	}

}
