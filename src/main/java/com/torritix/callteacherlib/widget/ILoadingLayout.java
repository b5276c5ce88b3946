package com.torritix.callteacherlib.widget;

/**
 * Texts of a pull-to-refresh header or footer, as returned by
 * {@link PullToRefreshBase#getLoadingLayoutProxy(boolean, boolean)}.
 */
public interface ILoadingLayout {

	/**
	 * @param pullLabel shown while the user pulls but has not yet pulled far enough
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * @param refreshingLabel shown while refreshing
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * @param releaseLabel shown once the pull is far enough that letting go starts a refresh
	 */
	public void setReleaseLabel(CharSequence releaseLabel);
}
