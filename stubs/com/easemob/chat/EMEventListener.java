/*
 * Stand-in for com.easemob.chat.EMEventListener of the Easemob chat SDK, which no registry here
 * serves: told of each message that arrives for the signed-in account.
 */
package com.easemob.chat;

public interface EMEventListener {

	void onEvent(EMMessage message);
}
