package com.example.teacherapp.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torritix.callteacherlib.base.ListItemAdapter;
import com.torritix.callteacherlib.entity.Area;
import com.torritix.teacherapp.R;
import com.example.teacherapp.entity.TrainClassAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址下拉列表：教练的上课地址（TrainClassAddress）或区域（Area）。
 * A tap writes the item's text into the target field and dismisses the popup; callers then read
 * getCurrentIndex() in their OnDismissListener.
 */
public class Address2ShowPopupwindow {
	private static Address2ShowPopupwindow addressShowPopupwindow;
	/**
	 * Index of the chosen item in the list last shown. Each show starts it at the item whose text
	 * the target already holds (0 when none does), so a popup dismissed without a tap reports
	 * the item that stays in the field, whichever list was shown before.
	 */
	private int currentIndex = 0;

	/**
	 * Lazily created shared instance, with no synchronization, so it is meant for one thread.
	 */
	public static Address2ShowPopupwindow getAddressShowPopupwindow() {
		if (addressShowPopupwindow == null) {
			addressShowPopupwindow = new Address2ShowPopupwindow();
		}
		return addressShowPopupwindow;
	}

	/**
	 * Shows the list below anchor, ll_width wide. The items are TrainClassAddress or Area.
	 */
	public <T> PopupWindow showAddressPopupwindow(Context context, View anchor, final TextView tv_addr, List<T> addresses, int ll_width) {
		return show(context, anchor, tv_addr, addresses, ll_width);
	}

	/**
	 * The same for an editable field: the chosen address replaces what was typed, with the cursor
	 * at its end.
	 */
	public PopupWindow showAddressPopupwindow_EditText(Context context, View anchor, final EditText edt_addr, List<TrainClassAddress> addresses, int ll_width) {
		return show(context, anchor, edt_addr, addresses, ll_width);
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	private PopupWindow show(Context context, View anchor, final TextView tv_addr, List<?> addresses, int ll_width) {
		currentIndex = 0;
		if (tv_addr != null) {
			String current = tv_addr.getText().toString();
			for (int i = 0; i < addresses.size(); i++) {
				if (current.equals(itemText(addresses.get(i)))) {
					currentIndex = i;
					break;
				}
			}
		}

		View addr_view = View.inflate(context, R.layout.view_address_listshow, null);
		ListView lv_addresView = (ListView) addr_view.findViewById(R.id.lv_address);
		lv_addresView.setItemsCanFocus(true);
		lv_addresView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		AddressAdapter addressAdapter = new AddressAdapter(context);
		addressAdapter.addList(new ArrayList<Object>(addresses));
		lv_addresView.setAdapter(addressAdapter);

		final PopupWindow popupWindow = new PopupWindow(addr_view, ll_width, LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.PopupWindowAnimation_dropdown); // 设置动画
		popupWindow.setFocusable(true); // 加上这个popupwindow中的ListView才可以接收点击事件
		popupWindow.setOutsideTouchable(true); // 设置允许在外点击消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置popupwindow点击外部可以退出
		lv_addresView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				currentIndex = arg2;
				if (tv_addr != null) {
					String text = itemText(arg0.getItemAtPosition(arg2));
					tv_addr.setText(text);
					if (tv_addr instanceof EditText) {
						((EditText) tv_addr).setSelection(text.length());
					}
					popupWindow.dismiss();
				}
			}
		});
		popupWindow.showAsDropDown(anchor, 0, 0);
		return popupWindow;
	}

	/** The text a list item shows: the address of a TrainClassAddress, the name of an Area. */
	private static String itemText(Object item) {
		if (item instanceof TrainClassAddress) {
			return String.valueOf(((TrainClassAddress) item).getAddress());
		}
		if (item instanceof Area) {
			return String.valueOf(((Area) item).getArea());
		}
		return String.valueOf(item);
	}

	/**
	 * Row views are recycled. The TextView kept in the tag avoids repeated findViewById calls.
	 */
	class AddressAdapter extends ListItemAdapter<Object> {

		public AddressAdapter(Context mcontext) {
			super(mcontext);
		}

		@Override
		public View getView(int position, View contentview, ViewGroup arg2) {
			if (contentview == null) {
				contentview = View.inflate(mcontext, R.layout.view_just_string_item, null);
				TextView tv_item_text = (TextView) contentview.findViewById(R.id.tv_item_text);
				contentview.setTag(tv_item_text);
			}
			TextView tv_item_text = (TextView) contentview.getTag();
			tv_item_text.setText(itemText(getItem(position)));
			return contentview;
		}

	}

}
