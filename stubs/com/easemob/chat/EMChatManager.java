/*
 * Stand-in for com.easemob.chat.EMChatManager of the Easemob chat SDK, which no registry here
 * serves. There is no chat server: signing in takes any non-empty user name and password, and
 * sent messages are kept in memory, in the conversations of the signed-in account, while the
 * app runs. No other party is connected, so nothing ever arrives; event listeners are only
 * kept. The signed-in account is remembered in the app's preferences, as the SDK does.
 */
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class EMChatManager {

	/** Error code: the user name or password is empty. */
	public static final int INVALID_PASSWORD_USERNAME = 202;
	/** Error code: no account is signed in. */
	public static final int NOT_LOGINED = 201;

	private static final String PREFS = "easemob_chat";
	private static final EMChatManager instance = new EMChatManager();

	private final EMChatOptions chatOptions = new EMChatOptions();
	private final List<EMEventListener> eventListeners = new ArrayList<EMEventListener>();
	/** Conversations by account, then by the other person's user name or the group id. */
	private final Map<String, Hashtable<String, EMConversation>> conversations =
			new HashMap<String, Hashtable<String, EMConversation>>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String userName, String password, EMCallBack callback) {
		if (userName == null || userName.length() == 0 || password == null
				|| password.length() == 0) {
			callback.onError(INVALID_PASSWORD_USERNAME, "user name or password is empty");
			return;
		}
		currentUser = userName;
		prefs().edit().putString("user", userName).commit();
		callback.onSuccess();
	}

	public void logout(EMCallBack callback) {
		currentUser = null;
		prefs().edit().remove("user").commit();
		callback.onSuccess();
	}

	/** The signed-in user name, or null. */
	public String getCurrentUser() {
		return currentUser;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public void registerEventListener(EMEventListener listener) {
		if (!eventListeners.contains(listener)) {
			eventListeners.add(listener);
		}
	}

	public void unregisterEventListener(EMEventListener listener) {
		eventListeners.remove(listener);
	}

	/**
	 * The signed-in account's conversation with a person or group, made empty if there is none.
	 */
	public EMConversation getConversation(String userName, boolean isGroup) {
		Hashtable<String, EMConversation> all = getAllConversations();
		EMConversation conversation = all.get(userName);
		if (conversation == null) {
			conversation = new EMConversation(userName, isGroup);
			all.put(userName, conversation);
		}
		return conversation;
	}

	/** The signed-in account's conversations by user name or group id (none when signed out). */
	public Hashtable<String, EMConversation> getAllConversations() {
		Hashtable<String, EMConversation> all = conversations.get(currentUser);
		if (all == null) {
			all = new Hashtable<String, EMConversation>();
			if (currentUser != null) {
				conversations.put(currentUser, all);
			}
		}
		return all;
	}

	/**
	 * Sends as the signed-in account: the message is stamped with sender and time and added to
	 * its conversation.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		if (currentUser == null) {
			callback.onError(NOT_LOGINED, "not logged in");
			return;
		}
		message.from = currentUser;
		message.msgTime = System.currentTimeMillis();
		getConversation(message.getTo(), message.chatType == EMMessage.ChatType.GroupChat)
				.addMessage(message);
		callback.onSuccess();
	}

	void restoreLogin() {
		currentUser = prefs().getString("user", null);
	}

	private SharedPreferences prefs() {
		return EMChat.getInstance().getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
