package com.torritix.callteacherlib.pulltorefreshswipemenulistview.swipemenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons that a list row shows when swiped left, in the order they were added.
 */
public class SwipeMenu {

	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
