/*
 * Wraps a ScrollView in the pull-to-refresh base: a top pull may start only at scroll offset 0, a
 * bottom pull once the offset reaches the end of the child.
 */
package com.torritix.callteacherlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Pull-to-refresh around a {@link ScrollView}; the child declared in XML goes into the ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView scrollView = getRefreshableView();
		View child = scrollView.getChildAt(0);
		// With no child there is nothing to scroll, so the end counts as reached.
		if (child == null) {
			return true;
		}
		// The end is the child's height minus the view's inner height: a child 1500 tall in a view
		// 800 tall with padding 20 and 20 gives 1500 − 760 = 740.
		return scrollView.getScrollY() >= child.getHeight() - (scrollView.getHeight()
				- scrollView.getPaddingTop() - scrollView.getPaddingBottom());
	}
}
