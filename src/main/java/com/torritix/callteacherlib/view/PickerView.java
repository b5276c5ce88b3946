package com.torritix.callteacherlib.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * Vertical wheel of strings that wraps around. The selected text is drawn in the middle, large;
 * its neighbours get smaller and fainter. A drag or fling settles on one item and reports it
 * through {@link onSelectListener}.
 */
public class PickerView extends View {

	/** Rows drawn on each side of the selected one. */
	private static final int SIDE_ROWS = 2;
	private static final int SETTLE_DURATION = 200;
	private static final int SELECTED_COLOR = Color.rgb(0x33, 0x33, 0x33);

	private List<String> mDataList = new ArrayList<String>();
	/** Index of the item in the middle. */
	private int mCurrentSelected = 0;
	/** How far (px) the wheel is moved down from the middle item's rest position. */
	private float mMoveLen = 0;
	private float mLastDownY;

	private final Paint mPaint;
	private final Scroller mScroller;
	private int mLastScrollerY;
	private VelocityTracker mVelocityTracker;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private onSelectListener mSelectListener;

	private final Runnable mSettleRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				int y = mScroller.getCurrY();
				moveBy(y - mLastScrollerY);
				mLastScrollerY = y;
				postOnAnimation(this);
			} else {
				mMoveLen = 0;
				invalidate();
				performSelect();
			}
		}
	};

	public PickerView(Context context) {
		this(context, null);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(SELECTED_COLOR);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public interface onSelectListener {
		void onSelect(String text);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	/**
	 * @param datas the texts of the wheel, top to bottom; the first one is selected
	 */
	public void setData(List<String> datas) {
		mDataList = datas == null ? new ArrayList<String>() : datas;
		mCurrentSelected = 0;
		stopMoving();
		invalidate();
	}

	/**
	 * @param selected index of the item to put in the middle (no callback)
	 */
	public void setSelected(int selected) {
		if (selected >= 0 && selected < mDataList.size()) {
			mCurrentSelected = selected;
			stopMoving();
			invalidate();
		}
	}

	private void stopMoving() {
		mScroller.forceFinished(true);
		removeCallbacks(mSettleRunnable);
		mMoveLen = 0;
	}

	private void performSelect() {
		if (mSelectListener != null && !mDataList.isEmpty()) {
			mSelectListener.onSelect(mDataList.get(mCurrentSelected));
		}
	}

	private float getItemHeight() {
		return getHeight() / (2f * SIDE_ROWS + 1);
	}

	/**
	 * Moves the wheel; whenever it passes half an item the next item becomes the middle one.
	 */
	private void moveBy(float dy) {
		int size = mDataList.size();
		float itemHeight = getItemHeight();
		if (size == 0 || itemHeight <= 0) {
			return;
		}
		mMoveLen += dy;
		while (mMoveLen > itemHeight / 2) {
			mMoveLen -= itemHeight;
			mCurrentSelected = (mCurrentSelected - 1 + size) % size;
		}
		while (mMoveLen < -itemHeight / 2) {
			mMoveLen += itemHeight;
			mCurrentSelected = (mCurrentSelected + 1) % size;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = mDataList.size();
		float itemHeight = getItemHeight();
		if (size == 0 || itemHeight <= 0) {
			return;
		}
		float maxTextSize = itemHeight * 0.6f;
		float minTextSize = maxTextSize / 2;
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		int rows = Math.min(SIDE_ROWS + 1, (size - 1) / 2);
		for (int i = -rows; i <= rows; i++) {
			float distance = i * itemHeight + mMoveLen;
			float scale = Math.min(1f, Math.abs(distance) / (itemHeight * (SIDE_ROWS + 0.5f)));
			mPaint.setTextSize(maxTextSize - (maxTextSize - minTextSize) * scale);
			mPaint.setAlpha((int) (255 * (1f - 0.8f * scale)));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			float baseline = centerY + distance - (fm.ascent + fm.descent) / 2;
			String text = mDataList.get(((mCurrentSelected + i) % size + size) % size);
			canvas.drawText(text, centerX, baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDataList.isEmpty()) {
			return super.onTouchEvent(event);
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			removeCallbacks(mSettleRunnable);
			// The wheel keeps the vertical drag even inside a scrolling parent.
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			mLastDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			moveBy(event.getY() - mLastDownY);
			mLastDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
			float velocity = mVelocityTracker.getYVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			settle(Math.abs(velocity) > mMinFlingVelocity ? (int) velocity : 0);
			break;
		}
		return true;
	}

	/**
	 * Flings with the given velocity (px/s, may be 0) and stops exactly on an item.
	 */
	private void settle(int velocity) {
		float itemHeight = getItemHeight();
		if (itemHeight <= 0) {
			return;
		}
		mLastScrollerY = 0;
		int distance = 0;
		if (velocity != 0) {
			mScroller.fling(0, 0, 0, velocity, 0, 0, -1000000, 1000000);
			distance = mScroller.getFinalY();
		}
		int target = Math.round(Math.round((mMoveLen + distance) / itemHeight) * itemHeight - mMoveLen);
		if (velocity != 0) {
			mScroller.setFinalY(target);
		} else {
			mScroller.startScroll(0, 0, 0, target, SETTLE_DURATION);
		}
		postOnAnimation(mSettleRunnable);
	}
}
