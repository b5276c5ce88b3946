/*
 * Stand-in for com.easemob.EMCallBack of the Easemob chat SDK, which no registry here serves:
 * how the chat service answers a login, logout or send.
 */
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
