package com.example.teacherapp.QQ;

import android.content.Context;

import com.tencent.tauth.Tencent;

/**
 * Holds the app's QQ open platform instance (Tencent), made once at app start.
 */
public class QQPlatform {

	/** The app's id on the QQ open platform. */
	public static final String APP_ID = "QQ_APP_ID";

	private static Tencent m_tencent;

	public static void initQQ(Context context) {
		if (m_tencent == null) {
			m_tencent = Tencent.createInstance(APP_ID, context.getApplicationContext());
		}
	}

	/** The instance, or null before initQQ. */
	public static Tencent getM_tencent() {
		return m_tencent;
	}
}
