/*
 * Shows a fixed three-item drop-down menu in a PopupWindow that is built once in the constructor
 * and reused on every showMenu call. A tap on an item forwards to the matching OnMenuClickListener
 * callback, if one is set, and then dismisses the window.
 */
package com.example.teacherapp.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torritix.callteacherlib.util.DensityUtil;
import com.torritix.teacherapp.R;

/**
 * 下拉菜单弹窗，包含三个菜单项
 */
public class Pri_Cla_Menu_ShowPopupwindow implements View.OnClickListener {

	private Context context;
	private PopupWindow popupWindow;
	private OnMenuClickListener onMenuClickListener;

	public Pri_Cla_Menu_ShowPopupwindow(Context context) {
		this.context = context;

		initPopupWindow();// 初始化popuwindow
	}

	public PopupWindow initPopupWindow() {

		View mview = View.inflate(context,
				R.layout.view_private_teacher_menu, null);
		mview.findViewById(R.id.ll_pt_menu_manage).setOnClickListener(this);
		mview.findViewById(R.id.ll_pt_menu_addtable).setOnClickListener(this);
		mview.findViewById(R.id.ll_pt_menu_addtrainclass).setOnClickListener(
				this);
		// The width is 168 dp converted to pixels, and the height wraps the inflated layout.
		popupWindow = new PopupWindow(mview,
				DensityUtil.dip2px(context, 168.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.PopupWindowAnimation_dropdown);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// The background drawable, together with focusable and outside-touchable, lets a touch
		// outside the window dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		return popupWindow;
	}

	public void showMenu(View mview) {
		// Opens below the anchor view, offset one dp downward.
		popupWindow.showAsDropDown(mview, 0,
				DensityUtil.dip2px(context, 1.0f));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_pt_menu_manage:
			if (onMenuClickListener != null) {
				onMenuClickListener.OnMenu_1Click();
			}
			break;
		case R.id.ll_pt_menu_addtable:
			if (onMenuClickListener != null) {
				onMenuClickListener.OnMenu_2Click();
			}
			break;
		case R.id.ll_pt_menu_addtrainclass:
			if (onMenuClickListener != null) {
				onMenuClickListener.OnMenu_3Click();
			}
			break;
		}
		// Runs for every click, so the menu closes even when no listener is registered.
		popupWindow.dismiss();
	}

	public interface OnMenuClickListener {
		public void OnMenu_1Click();

		public void OnMenu_2Click();

		public void OnMenu_3Click();
	}

	public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
		this.onMenuClickListener = onMenuClickListener;
	}

}
