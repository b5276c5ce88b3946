/*
 * Wraps one ProgressDialog created up front. Show and dismiss check isShowing first, so a repeated
 * call to either does nothing.
 */
package com.example.teacherapp.tool;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框（模态，不可取消）
 */
public class ProgressDialogTool {
	private ProgressDialog progressDialog;

	public ProgressDialogTool(Context context) {
		// Delegates with a null message, so the dialog shows no text until one is set.
		this(context, null);
	}

	/**
	 * @param msg 显示的文字，可为 null
	 */
	public ProgressDialogTool(Context context, String msg) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(msg);
	}

	public void showLoginDialog() {
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * 换上新的文字后显示
	 */
	public void showLoginDialog(String msg) {
		// The message is replaced even when the dialog is already showing, updating it in place.
		progressDialog.setMessage(msg);
		showLoginDialog();
	}

	/**
	 * 对话框没有显示时什么也不做
	 */
	public void dismissLoginDialog() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public boolean isShow() {
		return progressDialog.isShowing();
	}

	public void setMessage(String msg) {
		progressDialog.setMessage(msg);
	}
}
