/*
 * Attaches a watcher that keeps an EditText in money format.
 */
package com.example.teacherapp.tool;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 金额输入框：最多两位小数
 */
public class MoneyInputUtil {

	/**
	 * 限制 editText 只能输入金额格式：小数点后最多两位，以"."开头时补成"0."，不允许"01"这样的前导 0
	 */
	public static void setPricePoint(final EditText editText) {
		// Each correction calls setText, which runs this watcher again on the new text, so rules
		// left for a later step are applied on that nested pass.
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				// Example: in "12.345" the dot is at index 2, so the text is cut at index 5,
				// giving "12.34".
				if (text.contains(".") && text.length() - 1 - text.indexOf(".") > 2) {
					text = text.substring(0, text.indexOf(".") + 3);
					editText.setText(text);
					editText.setSelection(text.length());
					return;
				}
				if (text.startsWith(".")) {
					text = "0" + text;
					editText.setText(text);
					editText.setSelection(text.length());
					return;
				}
				// "05" becomes "5" while "0.5" is kept. Only one zero is removed per pass, so
				// "005" becomes "05" and then "5" on the re-entered call.
				if (text.startsWith("0") && text.length() > 1 && text.charAt(1) != '.') {
					text = text.substring(1);
					editText.setText(text);
					editText.setSelection(text.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
