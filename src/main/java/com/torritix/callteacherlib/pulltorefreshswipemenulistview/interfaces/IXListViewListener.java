package com.torritix.callteacherlib.pulltorefreshswipemenulistview.interfaces;

/**
 * Callbacks of {@link com.torritix.callteacherlib.pulltorefreshswipemenulistview.PullToRefreshSwipeMenuListView}.
 */
public interface IXListViewListener {

	/** The list was pulled down past its header: reload. */
	public void onRefresh();

	/** The list was pulled up past its footer, or the footer was clicked: load the next page. */
	public void onLoadMore();
}
