/*
 * Stand-in for com.alibaba.sdk.android.callback.InitResultCallback of the Alibaba OneSDK,
 * which no registry here serves: the answer to AlibabaSDK.asyncInit.
 */
package com.alibaba.sdk.android.callback;

public interface InitResultCallback {

	void onSuccess();

	void onFailure(int code, String message);
}
