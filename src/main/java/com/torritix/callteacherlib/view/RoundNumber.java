package com.torritix.callteacherlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Unread badge: its text (the count, if any) in white on a red circle.
 */
public class RoundNumber extends TextView {

	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundNumber(Context context) {
		this(context, null);
	}

	public RoundNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCirclePaint.setColor(Color.rgb(0xF9, 0x3F, 0x25));
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mCirclePaint);
		super.onDraw(canvas);
	}
}
