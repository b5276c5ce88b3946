/*
 * Makes mutual follows between fresh accounts through the backend, then opens the friends screen.
 * It checks the list across a pull-to-refresh, the tip shown while the list is empty, the share
 * popup, and a chat opened from a row. The older invite screen is started directly and checked
 * against its five fixed rows. The end of a refresh is read by reflection from the pull widget's
 * private refreshing flag.
 */
package com.example.teacherapp.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import com.example.teacherapp.activity.InviteFriendActivity;
import com.example.teacherapp.activity.InviteFriends_New;
import com.google.gson.JsonObject;
import com.torritix.callteacherlib.activity.ChatActivity;
import com.torritix.callteacherlib.widget.PullToRefreshBase;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;

/** My friends and a chat with one, inviting friends by a share, the older invite screen. */
public class FriendsTest extends SocialDriver {

	@Test
	public void friendsAreListedOnceAfterARefreshAndOneOpensAChat() throws Exception {
		JsonObject me = register(null);
		String nick = "球友" + System.nanoTime();
		JsonObject friend = register(nick);
		call(me, "GameFriends.userLike", uid(friend) + "");
		// Each account follows the other, so the pair count as friends.
		call(friend, "GameFriends.userLike", uid(me) + "");

		Activity friends = openFriends(signIn(me));
		assertTrue(friends instanceof InviteFriends_New);
		PullToRefreshListView pull = friends.findViewById(R.id.listview_invite);
		ListView list = pull.getRefreshableView();
		// Waits for the friend's row from the first load.
		rowWith(list, nick);

		// a pull-down asks again and shows the friend once
		pull.setRefreshing();
		// The refresh is over once the widget's flag clears. A count of 1 then shows that reloaded
		// rows replaced the old ones rather than being appended.
		waitFor("the refresh", () -> !refreshing(pull));
		assertEquals(1, Collections.frequency(rowTexts(list), nick));
		assertEquals(View.GONE, friends.findViewById(R.id.ll_friendTipView).getVisibility());

		rowWith(list, nick).findViewById(R.id.image_chat).performClick();
		Activity chat = follow(friends);
		assertTrue(chat instanceof ChatActivity);
		assertEquals(nick, ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());
	}

	@Test
	public void withNoFriendsTheTipShowsUntilOneIsListedAndInviteSharesMyInviteCode() {
		JsonObject me = register(null);
		Activity friends = openFriends(signIn(me));
		// The friend is made only after the tip shows, so only a refresh can list them.
		waitFor("the no-friends tip", () -> friends.findViewById(R.id.ll_friendTipView).getVisibility() == View.VISIBLE);
		String nick = "新友" + System.nanoTime();
		JsonObject friend = register(nick);
		call(me, "GameFriends.userLike", uid(friend) + "");
		call(friend, "GameFriends.userLike", uid(me) + "");
		PullToRefreshListView pull = friends.findViewById(R.id.listview_invite);
		pull.setRefreshing();
		// rowWith waits for the row, and once it is there the tip must be hidden.
		rowWith(pull.getRefreshableView(), nick);
		assertEquals(View.GONE, friends.findViewById(R.id.ll_friendTipView).getVisibility());

		click(friends, R.id.back_and_title_moreMenu);
		// The popup is taken from the application shadow's latest popup window.
		PopupWindow share = shadowOf(app()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		share.getContentView().findViewById(R.id.ll_shared_wechat).performClick();
		Intent chooser = shadowOf(friends).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("我在请教,期待你的加入", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The share text must start with my uid as the invite code, followed by a newline. The
		// message argument shows the full text on failure.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT),
				send.getStringExtra(Intent.EXTRA_TEXT).startsWith("邀请码：" + uid(me) + "\n"));

		// After reopening, the click goes through the popup reference taken above, this time to
		// the second share target, which answers with a success toast.
		click(friends, R.id.back_and_title_moreMenu);
		share.getContentView().findViewById(R.id.ll_shared_qq).performClick();
		waitFor("the QQ share", () -> "分享成功".equals(toast()));
	}

	@Test
	public void olderInviteScreenShowsItsRows() {
		signInCoach();
		Activity invite = start(new Intent(app(), InviteFriendActivity.class));
		assertEquals("邀请好友", ((TextView) invite.findViewById(R.id.back_and_title_header_titleText)).getText().toString());
		ListView list = invite.findViewById(R.id.lv_myfriend);
		assertEquals(5, list.getAdapter().getCount());
		// Row 0, built straight from the adapter, holds a single text.
		assertEquals(Arrays.asList("好友"), texts(list.getAdapter().getView(0, null, list)));
		click(invite, R.id.back_and_title_header_backImg);
		assertTrue(invite.isFinishing());
	}

	private static boolean refreshing(PullToRefreshBase<?> pull) {
		try {
			// Reads PullToRefreshBase's private mRefreshing field. If it is missing or can't be
			// read, this becomes an AssertionError.
			Field f = PullToRefreshBase.class.getDeclaredField("mRefreshing");
			f.setAccessible(true);
			return f.getBoolean(pull);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
