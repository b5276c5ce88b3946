/*
 * Draws a stopwatch dial scaled to whatever size the layout grants, about 200dp square when
 * unconstrained. The only state is the current second; setPercent normalises it and requests a
 * redraw, and onDraw derives every tick, the arc and the hand from it and the padded content area.
 * Each second is 6 degrees, measured clockwise from 12 o'clock.
 */
package com.example.teacherapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 秒表表盘：60个刻度，一根秒针，以及从12点到秒针的进度弧。
 * setPercent(second) moves the hand to that second of the minute.
 */
public class SecondWatchView extends View {

	private static final int DEFAULT_SIZE_DP = 200;

	private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint handPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();
	/**
	 * Pixels per dp, used to scale the default size, strokes and hub.
	 */
	private final float density;

	/** The second the hand points at, 0 to 59. */
	private long second;

	public SecondWatchView(Context context) {
		this(context, null);
	}

	public SecondWatchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SecondWatchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		density = context.getResources().getDisplayMetrics().density;
		tickPaint.setColor(Color.parseColor("#c8c8c8"));
		tickPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setColor(Color.parseColor("#fb9209"));
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(3 * density);
		handPaint.setColor(Color.parseColor("#fb9209"));
		handPaint.setStrokeWidth(2 * density);
		handPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * Moves the hand to the given second; values outside 0 to 59 are taken modulo 60.
	 */
	public void setPercent(long second) {
		// Keeps negatives in range: -5 gives (-5 + 60) % 60 = 55, and 125 gives 5.
		this.second = ((second % 60) + 60) % 60;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize keeps an exact size, caps the default by an AT_MOST limit and uses the
		// default when unconstrained.
		int defaultSize = (int) (DEFAULT_SIZE_DP * density);
		int width = resolveSize(defaultSize, widthMeasureSpec);
		int height = resolveSize(defaultSize, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// The arc stroke width is taken off so the stroke, centred on the circle, stays inside the
		// content area.
		float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - arcPaint.getStrokeWidth();
		if (radius <= 0) {
			return;
		}

		// Ticks: every fifth one longer and thicker.
		for (int i = 0; i < 60; i++) {
			boolean longTick = i % 5 == 0;
			float length = longTick ? radius * 0.12f : radius * 0.06f;
			tickPaint.setStrokeWidth((longTick ? 2 : 1) * density);
			// With y growing downward, x = cx + sin·r and y = cy − cos·r put 0° at the top and
			// turn clockwise; tick 15 gives sin 1, cos 0, the point at 3 o'clock.
			double angle = Math.toRadians(i * 6);
			float sin = (float) Math.sin(angle);
			float cos = (float) Math.cos(angle);
			canvas.drawLine(cx + sin * radius, cy - cos * radius,
					cx + sin * (radius - length), cy - cos * (radius - length), tickPaint);
		}

		// Progress arc from 12 o'clock, clockwise to the hand.
		arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// Canvas angle 0 points at 3 o'clock, so -90 starts at 12; second 0 sweeps nothing and
		// second 30 sweeps 180 degrees.
		canvas.drawArc(arcRect, -90, second * 6, false, arcPaint);

		// The hand, with a short tail past the centre.
		double angle = Math.toRadians(second * 6);
		float sin = (float) Math.sin(angle);
		float cos = (float) Math.cos(angle);
		float handLength = radius * 0.85f;
		float tailLength = radius * 0.12f;
		// The line starts on the opposite side of the centre, giving the tail.
		canvas.drawLine(cx - sin * tailLength, cy + cos * tailLength,
				cx + sin * handLength, cy - cos * handLength, handPaint);
		// A filled hub covers the joint of hand and tail.
		canvas.drawCircle(cx, cy, 4 * density, handPaint);
	}

}
