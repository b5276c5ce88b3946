/*
 * Hides the soft keyboard through InputMethodManager, either for a given input field or for
 * whatever view currently has focus in an activity.
 */
package com.torritix.callteacherlib.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具
 * @ClassName: KeyBoardUtils
 *
 */
public class KeyBoardUtils {

	/**
	 * 关闭指定输入框的软键盘
	 * @param editText 输入框
	 * @param context 上下文
	 */
	public static void closeKeybord(EditText editText, Context context) {
		// The field's window token tells the input method which window's keyboard to hide.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * 关闭Activity当前焦点控件的软键盘
	 * @param activity
	 */
	public static void hideSoftKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		// With nothing focused there is no window token to pass, so the call does nothing.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
