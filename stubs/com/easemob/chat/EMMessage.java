/*
 * Stand-in for com.easemob.chat.EMMessage of the Easemob chat SDK, which no registry here
 * serves: one text message of a one-to-one or group chat.
 */
package com.easemob.chat;

public class EMMessage {

	public enum ChatType {
		Chat, GroupChat
	}

	private final TextMessageBody body;
	private final String to;
	ChatType chatType = ChatType.Chat;
	String from;
	long msgTime;

	private EMMessage(TextMessageBody body, String to) {
		this.body = body;
		this.to = to;
	}

	/**
	 * A text message to send.
	 *
	 * @param to the user name of the other person, or the group id for a group chat
	 */
	public static EMMessage createTxtSendMessage(String content, String to) {
		return new EMMessage(new TextMessageBody(content), to);
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public TextMessageBody getBody() {
		return body;
	}

	/** The user name of the sender; set when the message is sent. */
	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	/** When the message was sent, in milliseconds since 1970. */
	public long getMsgTime() {
		return msgTime;
	}
}
