/*
 * Stand-in for com.alibaba.sdk.android.push.CloudPushService of the Alibaba cloud push SDK,
 * which no registry here serves. AlibabaSDK.getService hands out the implementation.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {

	/** Registers this device for pushes; the answer comes through the callback. */
	void register(Context context, CommonCallback callback);

	/** The push device id, the same for as long as the app stays installed. */
	String getDeviceId();

	/** The device's UT id, also kept for the whole install. */
	String getUTDeviceId();
}
