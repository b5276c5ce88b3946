/*
 * A base fragment that keeps its host activity once attached and passes back presses to a host
 * that implements OnBackListener.
 */
package com.torritix.callteacherlib.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * 库的Fragment基类：保存宿主Activity，并把返回键事件交给宿主的OnBackListener
 * @ClassName: BaseMFragment
 *
 */
public class BaseMFragment extends Fragment {

	/** 宿主Activity，onAttach时赋值 */
	protected Activity mActivity;

	/** 标题 */
	protected String title;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// If the context is not an Activity, mActivity stays null.
		if (context instanceof Activity) {
			mActivity = (Activity) context;
		}
	}

	/**
	 * 返回键按下：通知宿主Activity可以执行返回
	 */
	public void onBack() {
		// Always reports true. If the host does not implement the interface, nothing happens.
		if (getActivity() instanceof OnBackListener) {
			((OnBackListener) getActivity()).onBack(true);
		}
	}

	/**
	 * 宿主Activity实现，接收Fragment是否允许返回
	 */
	public interface OnBackListener {
		void onBack(boolean isBack);
	}
}
