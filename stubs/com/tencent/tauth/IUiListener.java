/*
 * Stand-in for com.tencent.tauth.IUiListener of the Tencent QQ open SDK, which no registry
 * here serves: how sign-in and share answer.
 */
package com.tencent.tauth;

public interface IUiListener {

	/** Done; for sign-in the response is a JSONObject with openid and access_token. */
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
