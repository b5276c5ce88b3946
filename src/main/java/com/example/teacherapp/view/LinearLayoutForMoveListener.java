package com.example.teacherapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout that reports every finger move over it, for example so that a screen can hide
 * the soft keyboard while the user scrolls. The move is only reported; it still reaches the
 * children as usual.
 */
public class LinearLayoutForMoveListener extends LinearLayout {

	private OnTouchMoveListener onTouchMoveListener;

	public LinearLayoutForMoveListener(Context context) {
		super(context);
	}

	public LinearLayoutForMoveListener(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinearLayoutForMoveListener(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchMoveListener(OnTouchMoveListener onTouchMoveListener) {
		this.onTouchMoveListener = onTouchMoveListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Seen here before any child or ScrollView inside can take the gesture.
		if (ev.getAction() == MotionEvent.ACTION_MOVE && onTouchMoveListener != null) {
			onTouchMoveListener.OnTouchMove();
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 手指在布局上滑动时回调
	 */
	public interface OnTouchMoveListener {
		void OnTouchMove();
	}

}
