package com.example.teacherapp.QQ;

import android.content.Context;

/**
 * The app's QQ sign-in session.
 */
public class QQLoginManage {

	private static QQLoginManage instance;

	public static QQLoginManage getQQLoginManage() {
		if (instance == null) {
			instance = new QQLoginManage();
		}
		return instance;
	}

	/**
	 * Ends the QQ session of the app (the account stays signed in to QQ itself).
	 */
	public void logout(Context context) {
		if (QQPlatform.getM_tencent() != null) {
			QQPlatform.getM_tencent().logout(context);
		}
	}
}
