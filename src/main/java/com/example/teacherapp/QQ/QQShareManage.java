/*
 * Keeps one shared IUiListener that callers pass to QQ share calls. It shows a toast for success,
 * for failure with the SDK's error message, or for cancellation. The toasts use the application
 * context rather than an Activity, so the listener holds no screen.
 */
package com.example.teacherapp.QQ;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.torritix.callteacherlib.base.BaseMApplication;
import com.torritix.callteacherlib.tool.UtilTool;

/**
 * QQ sharing: shareListener tells the user how a share to QQ ended.
 */
public class QQShareManage {

	private static QQShareManage instance;

	public IUiListener shareListener = new IUiListener() {

		@Override
		public void onComplete(Object response) {
			UtilTool.getInstance().showToast(BaseMApplication.getInstance(), "分享成功");
		}

		@Override
		public void onError(UiError error) {
			// The UiError's errorMessage is appended after the colon, so the user sees the SDK's
			// own reason.
			UtilTool.getInstance().showToast(BaseMApplication.getInstance(),
					"分享失败：" + error.errorMessage);
		}

		@Override
		public void onCancel() {
			UtilTool.getInstance().showToast(BaseMApplication.getInstance(), "分享已取消");
		}
	};

	public static QQShareManage getQQShareManage() {
		if (instance == null) {
			instance = new QQShareManage();
		}
		return instance;
	}
}
