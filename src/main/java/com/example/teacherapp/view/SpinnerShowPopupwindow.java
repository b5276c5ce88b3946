/*
 * Shows a dropdown list of strings under an anchor view, sized to a given width. Picking a row
 * copies its text into the given TextView, stores the row's position, and closes the window. The
 * position stays on this instance and can be read later with getCurrentIndex. The popupWindow
 * field is shared between the show call and the item-click handler.
 */
package com.example.teacherapp.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torritix.callteacherlib.base.ListItemAdapter;
import com.torritix.teacherapp.R;

import java.util.List;

public class SpinnerShowPopupwindow {
	private static SpinnerShowPopupwindow spinnerShowPopupwindow;
	/**
	 * Reassigned on each ShowPopupwindow call, so a click in any list dismisses whichever window
	 * was built most recently.
	 */
	private PopupWindow popupWindow;
	/**
	 * Starts at 0 before any pick, and keeps the last picked position across later calls on the
	 * same instance.
	 */
	private int currentIndex = 0;

	public PopupWindow ShowPopupwindow(Context context, View anchor, final TextView tv_addr, List<String> types, int ll_width) {
		View addr_view = View.inflate(context, R.layout.view_address_listshow, null);
		ListView lv_addresView = (ListView) addr_view.findViewById(R.id.lv_address);
		lv_addresView.setItemsCanFocus(true);
		lv_addresView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		SportTypeAdapter addressAdapter = new SportTypeAdapter(context);
		addressAdapter.addList(types);
		lv_addresView.setAdapter(addressAdapter);

		popupWindow = new PopupWindow(addr_view, ll_width, LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.PopupWindowAnimation_dropdown); // 设置动画
		// Without focus, the ListView inside the popup would not get the item clicks that drive
		// the selection.
		popupWindow.setFocusable(true); // 加上这个popupwindow中的ListView才可以接收点击事件
		popupWindow.setOutsideTouchable(true); // 设置允许在外点击消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置popupwindow点击外部可以退出
		lv_addresView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				String sportType = (String) arg0.getItemAtPosition(arg2);
				// The index is recorded even when tv_addr is null, but then no text is set and the
				// window stays open.
				currentIndex = arg2;
				if (tv_addr != null) {
					tv_addr.setText(new StringBuilder().append(sportType).toString());
					popupWindow.dismiss();
				}

			}
		});
		popupWindow.showAsDropDown(anchor, 0, 0);
		return popupWindow;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * Shows each string in a single-text row and reuses recycled rows.
	 */
	class SportTypeAdapter extends ListItemAdapter<String> {

		public SportTypeAdapter(Context mcontext) {
			super(mcontext);

		}

		@Override
		public View getView(int position, View contentview, ViewGroup arg2) {
			if (contentview == null) {
				contentview = View.inflate(mcontext, R.layout.view_just_string_item, null);
				TextView tv_item_text = (TextView) contentview.findViewById(R.id.tv_item_text);
				// The row's TextView is kept as the tag, so recycled rows skip findViewById and
				// only change their text.
				contentview.setTag(tv_item_text);
			}
			TextView tv_item_text = (TextView) contentview.getTag();
			String sportType = getItem(position);
			tv_item_text.setText(new StringBuilder().append(sportType).toString());
			return contentview;
		}

	}

}
