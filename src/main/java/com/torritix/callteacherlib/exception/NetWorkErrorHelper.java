package com.torritix.callteacherlib.exception;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.tool.DebugLog;
import com.torritix.callteacherlib.tool.UtilTool;

/**
 * 网络请求错误处理：按错误类型提示用户
 * @ClassName: NetWorkErrorHelper
 *
 */
public class NetWorkErrorHelper {

	/**
	 * 根据Volley错误类型显示提示并输出日志
	 * @param error 请求错误，可为null
	 * @param context 上下文，为null时只输出日志
	 * @param tag 日志标志
	 */
	public static void matchNetworkError(VolleyError error, Context context, String tag) {
		String msg;
		if (error instanceof NoConnectionError) {
			msg = "网络连接异常，请检查网络设置";
		} else if (error instanceof TimeoutError) {
			msg = "网络连接超时，请重试";
		} else if (error instanceof AuthFailureError) {
			msg = "身份验证失败";
		} else if (error instanceof ServerError) {
			msg = "服务器异常，请稍后重试";
		} else if (error instanceof ParseError) {
			msg = "数据解析错误";
		} else if (error instanceof NetworkError) {
			msg = "网络异常，请稍后重试";
		} else {
			msg = "网络请求失败，请稍后重试";
		}
		DebugLog.userLog(tag, msg + (error != null ? ": " + error.toString() : ""));
		if (context != null) {
			UtilTool.getInstance().showToast(context, msg);
		}
	}
}
