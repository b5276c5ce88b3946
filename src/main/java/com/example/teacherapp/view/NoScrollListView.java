package com.example.teacherapp.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不滚动的listview：放在ScrollView里，显示全部条目。
 * It is ListView_notScroll under the name that the layouts use.
 */
public class NoScrollListView extends ListView_notScroll {

	public NoScrollListView(Context context) {
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
