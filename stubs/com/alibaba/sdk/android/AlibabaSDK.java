/*
 * Stand-in for com.alibaba.sdk.android.AlibabaSDK, the entry point of the Alibaba OneSDK (and
 * through it the cloud push service), which no registry here serves. Initialising succeeds at
 * once; the push service registers without a server and keeps one device id per install.
 */
package com.alibaba.sdk.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class AlibabaSDK {

	private static Context appContext;
	private static boolean initSucceed = false;
	private static final PushService pushService = new PushService();

	/**
	 * Initialises the SDK for this app and answers through the callback.
	 */
	public static void asyncInit(Context context, InitResultCallback callback) {
		appContext = context.getApplicationContext();
		initSucceed = true;
		callback.onSuccess();
	}

	public static boolean isInitSucceed() {
		return initSucceed;
	}

	/**
	 * The service of the given type, or null when the SDK has none of that type.
	 */
	public static <T> T getService(Class<T> serviceClass) {
		if (serviceClass == CloudPushService.class) {
			return serviceClass.cast(pushService);
		}
		return null;
	}

	/**
	 * A setting of the app, read like the SDK does from the application's meta-data in the
	 * manifest (for example "com.alibaba.app.appkey"); null when the manifest has none.
	 */
	public static Object getGlobalProperty(String key) {
		try {
			ApplicationInfo info = appContext.getPackageManager().getApplicationInfo(
					appContext.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			return metaData == null ? null : metaData.get(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * The push service. Its ids are made on first use and kept in the app's preferences, so
	 * they stay the same until the app is uninstalled.
	 */
	private static class PushService implements CloudPushService {

		private static final String PREFS = "alibaba_cloud_push";

		@Override
		public void register(Context context, CommonCallback callback) {
			getDeviceId();
			callback.onSuccess();
		}

		@Override
		public String getDeviceId() {
			return installId("device_id");
		}

		@Override
		public String getUTDeviceId() {
			return installId("ut_device_id");
		}

		private String installId(String key) {
			SharedPreferences sp = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			String id = sp.getString(key, null);
			if (id == null) {
				id = UUID.randomUUID().toString().replace("-", "");
				sp.edit().putString(key, id).commit();
			}
			return id;
		}
	}
}
