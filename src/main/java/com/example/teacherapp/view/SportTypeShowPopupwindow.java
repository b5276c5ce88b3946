/*
 * Shows a dropdown list of SportType entries under an anchor view and writes the chosen entry's
 * name into a TextView. Rows show getName(). A click stores the row position in currentIndex and
 * dismisses the popup. A lazily created shared instance is returned by the static accessor, so
 * callers that use it share one currentIndex, while a new PopupWindow is built for every show
 * call.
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
import com.torritix.callteacherlib.entity.SportType;
import com.torritix.teacherapp.R;

import java.util.List;

public class SportTypeShowPopupwindow {
	private static SportTypeShowPopupwindow sportTypeShowPopupwindow;
	/**
	 * Stays at 0 until the first pick; on the shared instance it holds the most recent pick from
	 * any caller.
	 */
	private int currentIndex = 0;

	/**
	 * The first call creates the instance and every later call returns that same object.
	 */
	public static SportTypeShowPopupwindow getSportTypeShowPopupwindow() {
		if (sportTypeShowPopupwindow == null) {
			sportTypeShowPopupwindow = new SportTypeShowPopupwindow();
		}
		return sportTypeShowPopupwindow;
	}

	public PopupWindow showSportTypeShowPopupwindow(Context context, View anchor, final TextView tv_addr, List<SportType> sportTypes, int ll_width) {
		View addr_view = View.inflate(context, R.layout.view_address_listshow, null);
		ListView lv_addresView = (ListView) addr_view.findViewById(R.id.lv_address);
		lv_addresView.setItemsCanFocus(true);
		lv_addresView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		SportTypeAdapter addressAdapter = new SportTypeAdapter(context);
		addressAdapter.addList(sportTypes);
		lv_addresView.setAdapter(addressAdapter);

		// A final local, so each click listener closes exactly the window it was created with,
		// even if another one is shown later.
		final PopupWindow popupWindow = new PopupWindow(addr_view, ll_width, LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.PopupWindowAnimation_dropdown); // 设置动画
		popupWindow.setFocusable(true); // 加上这个popupwindow中的ListView才可以接收点击事件
		popupWindow.setOutsideTouchable(true); // 设置允许在外点击消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置popupwindow点击外部可以退出
		lv_addresView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				SportType sportType = (SportType) arg0.getItemAtPosition(arg2);
				// Saved before the null check, so it updates even when tv_addr is null and the
				// window does not close.
				currentIndex = arg2;
				if (tv_addr != null) {
					tv_addr.setText(new StringBuilder().append(sportType.getName()).toString());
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
	 * Renders each SportType row by its name and reuses recycled rows.
	 */
	class SportTypeAdapter extends ListItemAdapter<SportType> {

		public SportTypeAdapter(Context mcontext) {
			super(mcontext);

		}

		@Override
		public View getView(int position, View contentview, ViewGroup arg2) {
			if (contentview == null) {
				contentview = View.inflate(mcontext, R.layout.view_just_string_item, null);
				TextView tv_item_text = (TextView) contentview.findViewById(R.id.tv_item_text);
				contentview.setTag(tv_item_text);
			}
			// On a recycled row the tag already holds the TextView cached when the row was first
			// inflated.
			TextView tv_item_text = (TextView) contentview.getTag();
			SportType sportType = getItem(position);
			tv_item_text.setText(new StringBuilder().append(sportType.getName()).toString());
			return contentview;
		}

	}

}
