/*
 * Stand-in for com.easemob.chat.EMChatOptions of the Easemob chat SDK, which no registry here
 * serves: how the app is told of new messages.
 */
package com.easemob.chat;

public class EMChatOptions {

	private boolean noticedByVibrate = true;

	/** Whether a new message makes the phone vibrate. */
	public void setNoticedByVibrate(boolean noticedByVibrate) {
		this.noticedByVibrate = noticedByVibrate;
	}

	public boolean getNoticedByVibrate() {
		return noticedByVibrate;
	}
}
