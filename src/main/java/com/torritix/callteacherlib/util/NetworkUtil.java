/*
 * Reads the active network from ConnectivityManager to say whether any network is connected or
 * whether the connected one is WiFi; isNetworkConnected and isNetworkAvailable use the application
 * instance, isWifi the caller's context.
 */
package com.torritix.callteacherlib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torritix.callteacherlib.base.BaseMApplication;

/**
 * 网络状态工具
 * @ClassName: NetworkUtil
 *
 */
public class NetworkUtil {

	/**
	 * 是否有已连接的网络
	 * @return boolean
	 */
	public static boolean isNetworkConnected() {
		NetworkInfo info = getActiveNetworkInfo(BaseMApplication.getInstance());
		return info != null && info.isConnected();
	}

	/**
	 * 网络是否可用
	 * @return boolean
	 */
	public static boolean isNetworkAvailable() {
		return isNetworkConnected();
	}

	/**
	 * 当前网络是否为WIFI
	 * @param context
	 * @return boolean
	 */
	public static boolean isWifi(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * A null context, a missing service or no active network all end as null, which each public
	 * check treats as false.
	 */
	private static NetworkInfo getActiveNetworkInfo(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
