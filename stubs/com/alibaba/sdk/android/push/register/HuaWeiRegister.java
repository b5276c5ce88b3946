/*
 * Stand-in for com.alibaba.sdk.android.push.register.HuaWeiRegister of the Alibaba cloud push
 * SDK, which no registry here serves: it would open the Huawei system push channel.
 */
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class HuaWeiRegister {

	/**
	 * The Huawei channel exists only on Huawei's own system; there is none here, so nothing is
	 * registered and pushes use the main channel alone, as on any other phone.
	 */
	public static void register(Context context) {
	}
}
