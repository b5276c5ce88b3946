/*
 * Draws the image the way ImageView would into an offscreen layer, then erases everything outside
 * a centred circle and strokes up to two rings around it. The border attributes are read once in
 * the constructor; onDraw recomputes the geometry from the current size on every frame, so
 * resizing needs no extra call.
 */
package com.example.teacherapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torritix.teacherapp.R;

/**
 * 圆形头像：图片裁成圆形，外面可以有一圈或两圈边框。
 * With border_thickness above 0, border_outside_color draws the outer ring and
 * border_inside_color a second ring inside it; a colour left unset draws no ring.
 */
public class RoundImageView extends ImageView {

	/**
	 * Width in pixels of each ring; the image circle shrinks by one thickness for every ring that
	 * has a colour.
	 */
	private int borderThickness;
	private int insideColor;
	private int outsideColor;
	/**
	 * Kept apart from the colours because getColor's default of 0 cannot tell an unset attribute
	 * from a transparent one.
	 */
	private boolean hasInsideColor;
	private boolean hasOutsideColor;

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
			borderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
			hasInsideColor = a.hasValue(R.styleable.roundedimageview_border_inside_color);
			hasOutsideColor = a.hasValue(R.styleable.roundedimageview_border_outside_color);
			insideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
			outsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
			a.recycle();
		}
		// DST_OUT clears the layer wherever the mask paints.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Without a drawable or a size nothing is drawn at all, not even the rings.
		if (getDrawable() == null || width == 0 || height == 0) {
			return;
		}
		float cx = width / 2f;
		float cy = height / 2f;
		float radius = Math.min(width, height) / 2f;
		// For example, a 100×80 view with both colours and thickness 4 has radius 40 and
		// imageRadius 40 - 2×4 = 32.
		int rings = (hasOutsideColor ? 1 : 0) + (hasInsideColor ? 1 : 0);
		float imageRadius = radius - rings * borderThickness;

		// The image is drawn as ImageView draws it, then everything outside the circle is cut away.
		int saveCount = canvas.saveLayer(0, 0, width, height, null);
		super.onDraw(canvas);
		Path maskPath = new Path();
		maskPath.addCircle(cx, cy, imageRadius, Path.Direction.CW);
		// The inverse fill covers everything outside the circle, so the mask erases the corners
		// and keeps the disc.
		maskPath.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(maskPath, maskPaint);
		// The rings are drawn after the layer is restored, so the mask does not cut them.
		canvas.restoreToCount(saveCount);

		if (borderThickness > 0) {
			borderPaint.setStrokeWidth(borderThickness);
			// A stroke is centred on its path, so half a thickness inward puts the outer edge at
			// radius: with radius 40 and thickness 4 the outer ring covers 36–40 and the inner one
			// 32–36, meeting the image edge at 32.
			float ringRadius = radius - borderThickness / 2f;
			if (hasOutsideColor) {
				borderPaint.setColor(outsideColor);
				canvas.drawCircle(cx, cy, ringRadius, borderPaint);
				ringRadius -= borderThickness;
			}
			if (hasInsideColor) {
				borderPaint.setColor(insideColor);
				canvas.drawCircle(cx, cy, ringRadius, borderPaint);
			}
		}
	}

}
