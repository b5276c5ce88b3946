/*
 * Single static helper that vibrates for the given number of milliseconds and does nothing when
 * the system returns no vibrator service.
 */
package com.example.teacherapp.tool;

import android.content.Context;
import android.os.Vibrator;

/**
 * 设置里的提醒方式
 */
public class SettingTipUtil {

	/**
	 * 手机震动
	 *
	 * @param milliseconds 震动时长（毫秒）
	 */
	public static void Vibrate(Context context, long milliseconds) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(milliseconds);
		}
	}
}
