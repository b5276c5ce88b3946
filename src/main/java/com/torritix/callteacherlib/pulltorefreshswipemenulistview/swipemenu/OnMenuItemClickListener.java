package com.torritix.callteacherlib.pulltorefreshswipemenulistview.swipemenu;

/**
 * Click on a button of a row's swipe menu.
 */
public interface OnMenuItemClickListener {

	/**
	 * @param position the row's position in the list adapter
	 * @param menu the row's menu
	 * @param index the button's index, in the order the creator added the items
	 */
	void onMenuItemClick(int position, SwipeMenu menu, int index);
}
