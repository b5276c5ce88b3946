/*
 * Stand-in for com.alibaba.sdk.android.push.CommonCallback of the Alibaba cloud push SDK,
 * which no registry here serves: the answer to CloudPushService.register.
 */
package com.alibaba.sdk.android.push;

public interface CommonCallback {

	void onSuccess();

	void onFailed(String errorCode, String errorMessage);
}
