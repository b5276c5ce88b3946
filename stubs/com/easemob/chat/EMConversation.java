/*
 * Stand-in for com.easemob.chat.EMConversation of the Easemob chat SDK, which no registry here
 * serves: the messages exchanged with one person or in one group, oldest first.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final String userName;
	private final boolean group;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private String extField = "";

	EMConversation(String userName, boolean group) {
		this.userName = userName;
		this.group = group;
	}

	/** The other person's user name, or the group id. */
	public String getUserName() {
		return userName;
	}

	public boolean isGroup() {
		return group;
	}

	public List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public int getMsgCount() {
		return messages.size();
	}

	/** The newest message, or null when there is none. */
	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/** Free text the app keeps with the conversation. */
	public String getExtField() {
		return extField;
	}

	public void setExtField(String extField) {
		this.extField = extField;
	}

	void addMessage(EMMessage message) {
		messages.add(message);
	}
}
