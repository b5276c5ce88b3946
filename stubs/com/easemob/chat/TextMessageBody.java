/*
 * Stand-in for com.easemob.chat.TextMessageBody of the Easemob chat SDK, which no registry here
 * serves: the text of a message.
 */
package com.easemob.chat;

public class TextMessageBody {

	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
