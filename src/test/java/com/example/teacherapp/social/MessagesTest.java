/*
 * Covers the chat inbox reached from the Me list, the system messages behind its system row, and
 * one-to-one chats opened from the friends screen. Helpers make a mutual friend through backend
 * follow calls and open a chat from that friend's row. The inbox is reopened after each change so
 * its rows are rebuilt. One test spoils the session key to check that a failed system-message
 * request still leaves the chats visible.
 */
package com.example.teacherapp.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

import com.easemob.chat.EMChatManager;
import com.example.teacherapp.activity.ConversationListAty;
import com.example.teacherapp.activity.SystemMsgDetailAty;
import com.example.teacherapp.activity.SystemMsgListAty;
import com.google.gson.JsonObject;
import com.torritix.callteacherlib.activity.ChatActivity;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;

/** The chat inbox with its system-message row, system messages, a one-to-one chat. */
public class MessagesTest extends SocialDriver {

	/** Me and a new friend (we follow each other); returns the friend's nickname. */
	private static String befriend(JsonObject me) {
		String nick = "聊天" + System.nanoTime();
		JsonObject friend = register(nick);
		// Mutual follows make the friend show on the friends screen.
		call(me, "GameFriends.userLike", uid(friend) + "");
		call(friend, "GameFriends.userLike", uid(me) + "");
		return nick;
	}

	/** Home → friends → the friend's chat button → ChatActivity, then sends the text. */
	private static Activity chatWith(Activity home, String nick, String text) {
		Activity friends = openFriends(home);
		// The friends list is the refreshable view inside the pull widget.
		ListView list = ((PullToRefreshListView) friends.findViewById(R.id.listview_invite)).getRefreshableView();
		rowWith(list, nick).findViewById(R.id.image_chat).performClick();
		Activity chat = follow(friends);
		assertTrue(chat instanceof ChatActivity);
		// Typing and sending happen here, so callers get a chat in which the text has already been
		// sent.
		type(chat, R.id.chat_input, text);
		click(chat, R.id.chat_send);
		return chat;
	}

	private static ListView inboxList(Activity home) {
		// Row 1 of the Me list opens the conversation list.
		Activity inbox = openMeRow(home, 1);
		assertTrue(inbox instanceof ConversationListAty);
		return inbox.findViewById(R.id.chat_conversation_list);
	}

	@Test
	public void aSentMessageShowsInTheChatAndInTheInboxUnderTheSystemRow() {
		JsonObject me = register(null);
		String nick = befriend(me);
		Activity home = signIn(me);
		Activity chat = chatWith(home, nick, "   ");
		ListView messages = chat.findViewById(R.id.chat_message_list);
		// Sending only spaces must add no message, so the list stays at 0.
		assertEquals(0, messages.getAdapter().getCount());

		String text = "你好" + System.nanoTime();
		type(chat, R.id.chat_input, text);
		click(chat, R.id.chat_send);
		rowWith(messages, text);
		// The chat SDK's current user is my uid as a string.
		assertEquals(uid(me) + "", EMChatManager.getInstance().getCurrentUser());
		// Sending clears the input.
		assertEquals("", ((TextView) chat.findViewById(R.id.chat_input)).getText().toString());

		ListView inbox = inboxList(home);
		// the newest system message first, with the unread count (stubs/backend/seed.json: 1 to me, 2 to all)
		View system = rowWith(inbox, "系统消息");
		// The system row sits at position 0, ahead of the chats.
		assertEquals(0, inbox.getPositionForView(system));
		assertEquals("完善资料并通过认证后即可发布课程。", text(system, R.id.chat_conversation_message));
		assertEquals("3", text(system, R.id.chat_conversation_unread));
		View row = rowWith(inbox, nick);
		assertTrue(texts(row).contains(text));
		// Opening the friend's conversation reopens the chat, with the sent text still listed.
		inbox.performItemClick(row, inbox.getPositionForView(row), 0);
		Activity again = follow((Activity) inbox.getContext());
		assertEquals(nick, ((TextView) again.findViewById(R.id.chat_title)).getText().toString());
		rowWith(again.findViewById(R.id.chat_message_list), text);
	}

	@Test
	public void systemMessagesAreListedThenShownInDetail() {
		ListView inbox = inboxList(signIn(register(null)));
		View system = rowWith(inbox, "系统消息");
		// Position 0 is the system row.
		inbox.performItemClick(system, 0, 0);
		Activity list = follow((Activity) inbox.getContext());
		assertTrue(list instanceof SystemMsgListAty);
		SwipeRefreshLayout swipe = list.findViewById(R.id.activity_system_msg_list_SwipeRefreshLayout);
		ListView rows = list.findViewById(R.id.activity_system_msg_list_ListView);
		// Loading is done when all three rows are in and the swipe indicator is off.
		waitFor("the messages", () -> rows.getAdapter().getCount() == 3 && !swipe.isRefreshing());
		java.util.List<String> sent = Arrays.asList("完善资料并通过认证后即可发布课程。", "本周日凌晨2点至4点系统维护。", "现在可以为学员录入成绩了。");
		assertEquals(sent, titles(rows, R.id.item_personal_chat_list_userchatMsg));

		// Row 1 is built through the adapter and clicked. The detail screen then lists all three
		// messages, not only the chosen one.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		Activity detail = follow(list);
		assertTrue(detail instanceof SystemMsgDetailAty);
		ListView shown = detail.findViewById(R.id.activity_system_msg_detail_ListView);
		assertEquals(sent, titles(shown, R.id.item_personal_chat_receive_txt_layout_chatMsg));
		// a pull: the layout switches its indicator on and calls the screen back
		SwipeRefreshLayout pull = detail.findViewById(R.id.activity_system_msg_detail_SwipeRefreshLayout);
		pull.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) detail).onRefresh();
		// Straight after onRefresh returns, the indicator is off again.
		assertFalse(pull.isRefreshing());
	}

	@Test
	public void whenSystemMessagesFailTheInboxStillShowsChatsAndTheListStopsLoading() {
		JsonObject me = register(null);
		String nick = befriend(me);
		Activity home = signIn(me);
		String text = "在吗" + System.nanoTime();
		// A chat is sent first so the inbox has a row that does not depend on system messages.
		rowWith(chatWith(home, nick, text).findViewById(R.id.chat_message_list), text);
		ListView inbox = inboxList(home);
		View system = rowWith(inbox, "系统消息");

		// the session has expired on the server: GameCoacher.notification answers ret 99
		UserManager.getIntance().saveUserSessionKey("expired");
		// The system row is clicked after the key is spoiled, so the list's request fails.
		inbox.performItemClick(system, 0, 0);
		Activity list = follow((Activity) inbox.getContext());
		SwipeRefreshLayout swipe = list.findViewById(R.id.activity_system_msg_list_SwipeRefreshLayout);
		// Even on failure the swipe indicator must turn off, leaving no rows.
		waitFor("the list to stop loading", () -> !swipe.isRefreshing());
		assertEquals(0, ((ListView) list.findViewById(R.id.activity_system_msg_list_ListView)).getAdapter().getCount());

		// A fresh inbox under the bad key drops the system row but keeps the chat, and the
		// empty-state view stays hidden.
		ListView failed = inboxList(home);
		assertTrue(texts(rowWith(failed, nick)).contains(text));
		assertFalse(rowTexts(failed).contains("系统消息"));
		assertEquals(View.GONE, ((Activity) failed.getContext()).findViewById(R.id.chat_no_conversation).getVisibility());
	}

	private static java.util.List<String> titles(ListView list, int id) {
		java.util.List<String> out = new java.util.ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter, so titles are read even for rows that are
			// off screen.
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return out;
	}

	private static String text(View row, int id) {
		TextView view = row.findViewById(id);
		// A hidden view gives null, so a hidden badge can't pass as empty text.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}
}
