package com.example.teacherapp.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * MyGridView under the name that the game photo screens use.
 */
public class GridView_OnMeasure extends MyGridView {

	public GridView_OnMeasure(Context context) {
		super(context);
	}

	public GridView_OnMeasure(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridView_OnMeasure(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
