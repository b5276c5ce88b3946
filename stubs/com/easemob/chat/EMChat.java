/*
 * Stand-in for com.easemob.chat.EMChat of the Easemob chat SDK, which no registry here serves:
 * the SDK's start-up. Like the SDK it signs the last account back in when the app starts again
 * (the stand-in chat service is EMChatManager).
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat instance = new EMChat();

	private Context appContext;

	public static EMChat getInstance() {
		return instance;
	}

	/** Starts the SDK for this app; the account signed in when the app last ran is signed in again. */
	public void init(Context context) {
		appContext = context.getApplicationContext();
		EMChatManager.getInstance().restoreLogin();
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

	Context getAppContext() {
		return appContext;
	}
}
