package com.torritix.callteacherlib.pulltorefreshswipemenulistview.swipemenu;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: background, width in pixels, and an icon and/or a title.
 */
public class SwipeMenuItem {

	private final Context mContext;
	private Drawable mBackground;
	private Drawable mIcon;
	private String mTitle;
	private int mTitleSize;
	private int mTitleColor;
	private int mWidth;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	public Drawable getBackground() {
		return mBackground;
	}

	/**
	 * @param resId drawable resource of the icon
	 */
	public void setIcon(int resId) {
		mIcon = mContext.getResources().getDrawable(resId);
	}

	public Drawable getIcon() {
		return mIcon;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	/**
	 * @param titleSize in sp
	 */
	public void setTitleSize(int titleSize) {
		mTitleSize = titleSize;
	}

	public int getTitleSize() {
		return mTitleSize;
	}

	public void setTitleColor(int titleColor) {
		mTitleColor = titleColor;
	}

	public int getTitleColor() {
		return mTitleColor;
	}

	/**
	 * @param width in pixels
	 */
	public void setWidth(int width) {
		mWidth = width;
	}

	public int getWidth() {
		return mWidth;
	}
}
