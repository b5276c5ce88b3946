package com.example.teacherapp.view.toggleButton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;

import com.torritix.teacherapp.R;

/**
 * 开关按钮：圆角滑轨上一个圆形滑块，点击时滑块借弹簧动画滑到另一侧，滑轨颜色随之变化。
 * Only a tap fires OnToggleChanged; setToggleOn and setToggleOff change the state quietly, so
 * screens can restore saved settings without hearing them back.
 */
public class MyToggleButton extends View {

	/** Spring strength and damping: a quick move with a slight bounce at the end. */
	private static final double SPRING_TENSION = 266.4;
	private static final double SPRING_FRICTION = 22;
	private static final int DEFAULT_WIDTH_DP = 50;
	private static final int DEFAULT_HEIGHT_DP = 30;

	private final Spring spring;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	/** Track colour when on. */
	private int onColor = 0xFF4EBB7F;
	/** Track border colour when off. */
	private int offBorderColor = 0xFFDADBDA;
	/** Track colour inside the border when off. */
	private int offColor = 0xFFFFFFFF;
	private int spotColor = 0xFFFFFFFF;
	/** Outline of the spot, drawn when borderlineWidth is above 0. */
	private int borderlineColor = 0xFFDADBDA;
	private float borderlineWidth = 0;
	private float borderWidth;
	private float viewPadding = 0;
	private boolean animate = true;

	private boolean toggleOn = false;
	private OnToggleChanged listener;

	public MyToggleButton(Context context) {
		this(context, null);
	}

	public MyToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		borderWidth = 2 * context.getResources().getDisplayMetrics().density;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyToggleButton);
			onColor = a.getColor(R.styleable.MyToggleButton_onColor, onColor);
			offBorderColor = a.getColor(R.styleable.MyToggleButton_offBorderColor, offBorderColor);
			offColor = a.getColor(R.styleable.MyToggleButton_offColor, offColor);
			spotColor = a.getColor(R.styleable.MyToggleButton_spotColor, spotColor);
			borderlineColor = a.getColor(R.styleable.MyToggleButton_borderlineColor, borderlineColor);
			borderlineWidth = a.getDimension(R.styleable.MyToggleButton_borderlineWidth, borderlineWidth);
			borderWidth = a.getDimension(R.styleable.MyToggleButton_borderWidth, borderWidth);
			viewPadding = a.getDimension(R.styleable.MyToggleButton_viewPadding, viewPadding);
			animate = a.getBoolean(R.styleable.MyToggleButton_animate, animate);
			a.recycle();
		}

		BaseSpringSystem springSystem = new BaseSpringSystem(new FrameLooper());
		spring = springSystem.createSpring();
		spring.setSpringConfig(SPRING_TENSION, SPRING_FRICTION);
		spring.addListener(new SpringListener() {
			@Override
			public void onSpringUpdate(Spring spring) {
				invalidate();
			}

			@Override
			public void onSpringAtRest(Spring spring) {
			}

			@Override
			public void onSpringEndStateChange(Spring spring) {
			}

			@Override
			public void onSpringActivate(Spring spring) {
			}
		});

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	/**
	 * Turns the switch on without calling OnToggleChanged.
	 */
	public void setToggleOn() {
		toggleOn = true;
		takeEffect();
	}

	/**
	 * Turns the switch off without calling OnToggleChanged.
	 */
	public void setToggleOff() {
		toggleOn = false;
		takeEffect();
	}

	public boolean getToggleOn() {
		return toggleOn;
	}

	public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
		this.listener = onToggleChanged;
	}

	/** A tap: flips the state and reports it. */
	private void toggle() {
		toggleOn = !toggleOn;
		takeEffect();
		if (listener != null) {
			listener.onToggle(toggleOn);
		}
	}

	/** Moves the spot to the side of the state, sliding it when animate is set. */
	private void takeEffect() {
		if (animate) {
			spring.setEndValue(toggleOn ? 1 : 0);
		} else {
			spring.setCurrentValue(toggleOn ? 1 : 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = resolveSize((int) (DEFAULT_WIDTH_DP * density), widthMeasureSpec);
		int height = resolveSize((int) (DEFAULT_HEIGHT_DP * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = viewPadding;
		float top = viewPadding;
		float right = getWidth() - viewPadding;
		float bottom = getHeight() - viewPadding;
		if (right <= left || bottom <= top) {
			return;
		}
		float radius = (bottom - top) / 2;
		float centerY = top + radius;
		// The spring may swing a little past 0 or 1; the colours stay within their range.
		float value = (float) spring.getCurrentValue();
		float progress = Math.max(0f, Math.min(1f, value));
		int trackColor = blendColor(offBorderColor, onColor, progress);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(trackColor);
		rect.set(left, top, right, bottom);
		canvas.drawRoundRect(rect, radius, radius, paint);

		// The off colour inside the border shrinks away as the switch turns on.
		float innerScale = 1 - progress;
		if (innerScale > 0) {
			float innerHalfWidth = ((right - left) / 2 - borderWidth) * innerScale;
			float innerHalfHeight = (radius - borderWidth) * innerScale;
			float centerX = (left + right) / 2;
			rect.set(centerX - innerHalfWidth, centerY - innerHalfHeight, centerX + innerHalfWidth, centerY + innerHalfHeight);
			paint.setColor(offColor);
			canvas.drawRoundRect(rect, innerHalfHeight, innerHalfHeight, paint);
		}

		// The spot, ringed in the track colour, slides from the left end to the right end.
		float spotX = left + radius + (right - left - 2 * radius) * value;
		spotX = Math.max(left + radius, Math.min(right - radius, spotX));
		paint.setColor(trackColor);
		canvas.drawCircle(spotX, centerY, radius, paint);
		paint.setColor(spotColor);
		canvas.drawCircle(spotX, centerY, radius - borderWidth, paint);
		if (borderlineWidth > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(borderlineWidth);
			paint.setColor(borderlineColor);
			canvas.drawCircle(spotX, centerY, radius - borderWidth - borderlineWidth / 2, paint);
		}
	}

	/** The colour fraction of the way from one colour to the other, channel by channel. */
	private static int blendColor(int from, int to, float fraction) {
		int a = (int) (((from >>> 24) & 0xFF) + (((to >>> 24) & 0xFF) - ((from >>> 24) & 0xFF)) * fraction);
		int r = (int) (((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * fraction);
		int g = (int) (((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * fraction);
		int b = (int) ((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * fraction);
		return (a << 24) | (r << 16) | (g << 8) | b;
	}

	/**
	 * 开关状态改变回调（仅用户点击时）
	 */
	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	/**
	 * Drives the spring system once per display frame while it is started.
	 */
	private static class FrameLooper extends SpringLooper implements Choreographer.FrameCallback {
		private boolean started;
		private long lastTime;

		@Override
		public void start() {
			if (started) {
				return;
			}
			started = true;
			lastTime = SystemClock.uptimeMillis();
			Choreographer.getInstance().postFrameCallback(this);
		}

		@Override
		public void stop() {
			started = false;
			Choreographer.getInstance().removeFrameCallback(this);
		}

		@Override
		public void doFrame(long frameTimeNanos) {
			if (!started) {
				return;
			}
			long now = SystemClock.uptimeMillis();
			mSpringSystem.loop(now - lastTime);
			lastTime = now;
			// loop stops this looper once every spring is at rest.
			if (started) {
				Choreographer.getInstance().postFrameCallback(this);
			}
		}
	}

}
