/*
 * Registers fresh accounts and links them through backend follow calls. It then opens the follows
 * screen from the Me list and acts on its rows, checking both the toasts and the server's own
 * lists afterwards. Rows are found by nickname, and each nickname embeds nanoTime so one run's
 * accounts can't be confused with earlier ones.
 */
package com.example.teacherapp.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

import com.example.teacherapp.activity.PersonalFollowsAty;
import com.google.gson.JsonObject;
import com.torritix.callteacherlib.activity.ChatActivity;
import com.torritix.teacherapp.R;

/** My follows and fans (Me → 我的关注): accept or refuse a fan, unfollow, chat. */
public class FollowsTest extends SocialDriver {

	private static ListView openFollows(JsonObject me) {
		// Row 6 of the Me list opens the follows screen.
		Activity follows = openMeRow(signIn(me), 6);
		assertTrue(follows instanceof PersonalFollowsAty);
		ListView list = follows.findViewById(R.id.activity_personal_train_listview);
		// the fans (李明 follows every new account) come on their own reply and go before the follows
		rowWith(list, "李明");
		return list;
	}

	@Test
	public void fansAreRefusedOrAcceptedAsFriends() {
		JsonObject me = register(null);
		String nick = "粉丝" + System.nanoTime();
		JsonObject fan = register(nick);
		// The new account follows me, so it shows as a fan offering agree and refuse.
		call(fan, "GameFriends.userLike", uid(me) + "");
		ListView list = openFollows(me);

		View row = rowWith(list, nick);
		assertTrue(texts(row).containsAll(Arrays.asList("同意", "拒绝")));
		row.findViewById(R.id.item_personal_fans_refuse).performClick();
		// Both the toast and the row's removal are waited for, since the list rebinds after the
		// answer.
		waitFor("the refusal", () -> "拒绝关注成功".equals(toast()) && !rowTexts(list).contains(nick));
		// The server's fan list must drop the refused fan as well, not just the screen.
		assertFalse(names(call(me, "GameFriends.getFans", "")).contains(nick));

		// 李明 follows every new account (stubs/backend/seed.json)
		rowWith(list, "李明").findViewById(R.id.item_personal_fans_agree).performClick();
		waitFor("the agreement", () -> "已同意,你们将成为好友".equals(toast()));
		// Agreeing turns the seeded fan into a follow, and its row then offers cancel.
		waitFor("李明 as a follow", () -> texts(rowWith(list, "李明")).contains("取消关注"));
		assertTrue(names(call(me, "GameFriends.getFriends", "")).contains("李明"));
	}

	@Test
	public void aFollowOpensAChatAndIsCancelled() {
		JsonObject me = register(null);
		String nick = "关注" + System.nanoTime();
		call(me, "GameFriends.userLike", uid(register(nick)) + "");
		ListView list = openFollows(me);
		Activity follows = (Activity) list.getContext();

		View row = rowWith(list, nick);
		// The item click needs the row's adapter position, looked up from its current view.
		list.performItemClick(row, list.getPositionForView(row), 0);
		Activity chat = follow(follows);
		assertTrue(chat instanceof ChatActivity);
		assertEquals(nick, ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());

		// the list may have bound its rows again meanwhile: the row is looked up anew
		rowWith(list, nick).findViewById(R.id.item_personal_follows_cancelBtn).performClick();
		waitFor("the unfollow", () -> "取消关注成功".equals(toast()) && !rowTexts(list).contains(nick));
		assertFalse(names(call(me, "GameFriends.getLikes", "")).contains(nick));
	}

	@Test
	public void anUnfollowTheServerRefusesLeavesTheRow() {
		JsonObject me = register(null);
		String nick = "关注" + System.nanoTime();
		JsonObject other = register(nick);
		call(me, "GameFriends.userLike", uid(other) + "");
		ListView list = openFollows(me);
		View row = rowWith(list, nick);

		// unfollowed meanwhile on another device: the server answers this unLike with ret 1
		call(me, "GameFriends.unLike", uid(other) + "");
		// The button is clicked after the server has already dropped the follow.
		row.findViewById(R.id.item_personal_follows_cancelBtn).performClick();
		// A refusal gives no toast to wait for, so the test waits a fixed 1.5 s and then checks
		// that the row stayed.
		long until = System.currentTimeMillis() + 1500;
		waitFor("the answer", () -> System.currentTimeMillis() > until);
		assertTrue(rowTexts(list).contains(nick));
		assertFalse("取消关注成功".equals(toast()));
	}

	private static java.util.List<String> names(JsonObject answer) {
		java.util.List<String> out = new java.util.ArrayList<>();
		// Collects unickname from each entry of the answer's data array.
		answer.getAsJsonArray("data").forEach(u -> out.add(u.getAsJsonObject().get("unickname").getAsString()));
		return out;
	}
}
