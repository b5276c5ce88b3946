/*
 * Builds and shows a small dropdown card under an anchor view that shows an address plus either a
 * training-class name or a student name and phone. The content is inflated from a layout, its
 * inner container is sized to the width and height passed in, and the texts are filled according
 * to type. The window is created last, shown at once and returned. The popupWindow field links the
 * show call to the click handler, so tapping the card closes the window made by the latest call.
 */
package com.example.teacherapp.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torritix.teacherapp.R;
import com.torritix.callteacherlib.util.DensityUtil;

public class ShowCoachClassAddr_Popupwindow {

	/**
	 * Replaced on every call; the click listener reads it when the tap happens, not when the
	 * listener is made.
	 */
	private PopupWindow popupWindow;

	/**
	 * @param context
	 * @param anchor
	 *            popupwindow依附的view
	 * @param addr
	 *            地址
	 * @param phonenum
	 *            电话
	 * @param stu_name
	 *            学员姓名或培训班名称
	 * @param width
	 *            内容区宽度
	 * @param height
	 *            内容区高度
	 * @param type
	 *            0 = 显示培训班，其他 = 显示学员及电话
	 * @return PopupWindow 实例
	 */
	public PopupWindow showAddressPopupwindow(Context context, View anchor, String addr, String phonenum, String stu_name, int width, int height, int type) {
		View showcoach_addr = View.inflate(context, R.layout.view_showcoach_addr, null);
		TextView tv_coach_class_addr = (TextView) showcoach_addr.findViewById(R.id.tv_coach_class_addr);
		TextView tv_coach_class_phone = (TextView) showcoach_addr.findViewById(R.id.tv_coach_class_phone);
		TextView tv_coach_class_name = (TextView) showcoach_addr.findViewById(R.id.tv_coach_class_name);
		LinearLayout ll_showCoach_view = (LinearLayout) showcoach_addr.findViewById(R.id.ll_showCoach_view);
		// Width and height size only the inner container; the window itself wraps around it.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		ll_showCoach_view.setLayoutParams(params);
		ll_showCoach_view.setGravity(Gravity.CENTER_VERTICAL);
		// Tapping anywhere in the card closes the popup, on top of the outside-touch dismissal set
		// below.
		ll_showCoach_view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		// Type 0 hides the phone row and labels the name as a training class; any other value
		// shows all three rows and labels the name as a student.
		if (type == 0) {
			tv_coach_class_addr.setText("地址：" + addr);
			tv_coach_class_phone.setVisibility(View.GONE);
			tv_coach_class_name.setText("培训班：" + stu_name);
		} else {
			tv_coach_class_addr.setText("地址：" + addr);
			tv_coach_class_phone.setText("电话：" + phonenum);
			tv_coach_class_name.setText("学员：" + stu_name);
		}

		popupWindow = new PopupWindow(showcoach_addr, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.PopupWindowAnimation_addr_show); // 设置动画
		popupWindow.setFocusable(true); // 获取焦点
		popupWindow.setOutsideTouchable(true); // 设置允许在外点击消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置popupwindow点击外部可以退出
		// The upward shift is height / 4 + 3 converted by dip2px, using integer division: for
		// height 80 that is 20 + 3 = 23, and for 82 it is also 23.
		popupWindow.showAsDropDown(anchor, 0, -DensityUtil.dip2px(context, height / 4 + 3));
		return popupWindow;
	}
}
