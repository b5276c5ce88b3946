package com.torritix.callteacherlib.util;

import android.content.Context;

/**
 * 屏幕密度转换工具
 * @ClassName: DensityUtil
 *
 */
public class DensityUtil {

	/**
	 * dp转换为px
	 * @param context
	 * @param dpValue dp值
	 * @return px值
	 */
	public static int dip2px(Context context, float dpValue) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * density + 0.5f);
	}
}
