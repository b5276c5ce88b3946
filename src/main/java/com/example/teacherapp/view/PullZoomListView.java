package com.example.teacherapp.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torritix.teacherapp.R;

/**
 * 头部图片可下拉放大的ListView。
 * The list carries its own header, fragment_about_me_header, whose cover image
 * (pull_zoom_image) grows while the list, already at its top, is pulled further down, and
 * springs back on release. Zooming starts once setHeaderHeight has given the resting height of
 * the header.
 */
public class PullZoomListView extends ListView {

	/** The header may grow to this many times its resting height. */
	private static final float MAX_ZOOM = 1.5f;
	/** Finger travel is halved while pulling, so the cover follows with some resistance. */
	private static final float PULL_RATIO = 0.5f;
	private static final long RESTORE_DURATION = 250;

	private RelativeLayout mHeaderContainor;
	private ImageView mHeaderImg;

	/** Resting height of the header and of its image, 0 until setHeaderHeight. */
	private int mHeaderHeight;
	private int mHeaderImgHeight;
	/** How far the header is stretched beyond its resting height. */
	private int mZoomOffset;

	private float mLastY = -1;
	/** True while this view, not the list, is handling the current drag. */
	private boolean mIsZooming;
	private ValueAnimator mRestoreAnimator;

	public PullZoomListView(Context context) {
		super(context);
		init(context);
	}

	public PullZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullZoomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mHeaderContainor = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.fragment_about_me_header, this, false);
		mHeaderImg = (ImageView) mHeaderContainor.findViewById(R.id.pull_zoom_image);
		addHeaderView(mHeaderContainor);
	}

	public ImageView getmHeaderImg() {
		return mHeaderImg;
	}

	public RelativeLayout getHeaderContainor() {
		return mHeaderContainor;
	}

	/**
	 * Sets the resting height of the header, as measured after its first layout.
	 */
	public void setHeaderHeight(int headerHeight) {
		mHeaderHeight = headerHeight;
		mHeaderImgHeight = mHeaderImg.getHeight();
		setZoomOffset(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mHeaderHeight <= 0 || mHeaderImgHeight <= 0) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (mRestoreAnimator != null) {
				mRestoreAnimator.cancel();
			}
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE: {
			if (mLastY < 0) {
				mLastY = ev.getY();
			}
			float dy = ev.getY() - mLastY;
			mLastY = ev.getY();
			if (isHeaderFullyShown() && (dy > 0 || mZoomOffset > 0)) {
				// Pulling down stretches with resistance; pushing up shrinks at finger speed.
				int offset = (int) (mZoomOffset + (dy > 0 ? dy * PULL_RATIO : dy));
				setZoomOffset(Math.max(0, Math.min(offset, (int) (mHeaderHeight * (MAX_ZOOM - 1)))));
				mIsZooming = true;
				return true;
			}
			if (mIsZooming) {
				// The list missed the moves this view took, so it is restarted at the finger before
				// it scrolls again.
				mIsZooming = false;
				MotionEvent down = MotionEvent.obtain(ev);
				down.setAction(MotionEvent.ACTION_DOWN);
				super.onTouchEvent(down);
				down.recycle();
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			restore();
			if (mIsZooming) {
				// A drag that only zoomed must not end as a click on the header.
				mIsZooming = false;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** The list is at its very top, with the whole header in view. */
	private boolean isHeaderFullyShown() {
		View first = getChildAt(0);
		return getFirstVisiblePosition() == 0 && first == mHeaderContainor && first.getTop() >= getPaddingTop();
	}

	/** Animates the header back to its resting height. */
	private void restore() {
		if (mZoomOffset <= 0) {
			return;
		}
		mRestoreAnimator = ValueAnimator.ofInt(mZoomOffset, 0);
		mRestoreAnimator.setDuration(RESTORE_DURATION);
		mRestoreAnimator.setInterpolator(new DecelerateInterpolator());
		mRestoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setZoomOffset((Integer) animation.getAnimatedValue());
			}
		});
		mRestoreAnimator.start();
	}

	/** Stretches the cover image, and so the header around it, by offset pixels. */
	private void setZoomOffset(int offset) {
		mZoomOffset = offset;
		ViewGroup.LayoutParams params = mHeaderImg.getLayoutParams();
		params.height = mHeaderImgHeight + offset;
		mHeaderImg.setLayoutParams(params);
	}

}
