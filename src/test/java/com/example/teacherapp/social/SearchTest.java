/*
 * Drives friend search end to end under Robolectric, starting from accounts made on the stub
 * server. openSearch signs in, goes through the friends screen to the search screen, and search
 * types a keyword and taps the search button. The three tests cover three cases: a nickname match
 * that is then followed and checked against the server's likes list, a blank or unknown keyword
 * that must not offer an SMS, and a phone number with no account, where the invite is confirmed by
 * reading what the stub server prints. System.out is swapped for a copying stream only around that
 * last flow and is always put back.
 */
package com.example.teacherapp.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import com.example.teacherapp.search.SearchActivity;
import com.google.gson.JsonObject;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;

/** Search a user and follow them; invite a phone number that has no account by SMS. */
public class SearchTest extends SocialDriver {

	/** Signs in, opens the friends screen, then its search box (the list's header row). */
	private static Activity openSearch(JsonObject me) {
		Activity friends = openFriends(signIn(me));
		// The click is attempted only once the search row exists, so it is not aimed at a friends
		// screen that has not shown its header yet.
		waitFor("the search box", () -> friends.findViewById(R.id.ll_friendSearch) != null);
		click(friends, R.id.ll_friendSearch);
		// follow returns the activity the click started; the cast-free check guards the path
		// before callers use search ids.
		Activity search = follow(friends);
		assertTrue(search instanceof SearchActivity);
		return search;
	}

	private static void search(Activity search, String keyword) {
		// Typing comes before the tap so the search button acts on the keyword just entered.
		type(search, R.id.edt_search, keyword);
		click(search, R.id.tv_sure_search);
	}

	private static String tip(Activity search) {
		return ((TextView) search.findViewById(R.id.tv_getsearchConten)).getText().toString();
	}

	@Test
	public void userFoundByNicknameIsFollowed() {
		// The nanoTime suffix keeps the nickname unique, so only the other account's row can match
		// it.
		String nick = "球友" + System.nanoTime();
		JsonObject other = register(nick);
		// A null nickname skips supplementInfo, so this account cannot match the search itself.
		JsonObject me = register(null);
		Activity search = openSearch(me);
		search(search, nick);
		// The pull-to-refresh widget wraps the real ListView whose children are the result rows.
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.lv_searchreSult)).getRefreshableView();
		View row = rowWith(list, nick);
		TextView follow = row.findViewById(R.id.tv_follow_pepople);
		assertEquals("关注", follow.getText().toString());

		follow.performClick();
		// The label, and then the server's likes list for me, must both show the follow.
		waitFor("the follow", () -> "关注成功".equals(toast()));
		assertEquals("已关注", follow.getText().toString());
		assertTrue(uids(call(me, "GameFriends.getLikes", "")).contains(uid(other)));
	}

	@Test
	public void emptyKeywordAsksForTextAndAnUnknownNameFindsNothing() {
		Activity search = openSearch(register(null));
		// Three spaces count as blank: the prompt toast is read at once, with no wait.
		search(search, "   ");
		assertEquals("请输入搜索内容", toast());

		search(search, "无此人" + System.nanoTime());
		waitFor("the empty result", () -> tip(search).equals("没有搜索到任何内容..."));
		assertEquals(View.VISIBLE, search.findViewById(R.id.ll_forCloseKeyboard).getVisibility());
		// The list is INVISIBLE, not GONE, while the empty tip shows.
		assertEquals(View.INVISIBLE, search.findViewById(R.id.lv_searchreSult).getVisibility());
		Dialog latest = ShadowDialog.getLatestDialog();
		// A non-phone keyword must leave either no dialog at all or one without the send-SMS
		// button.
		assertTrue("no SMS offer", latest == null || latest.findViewById(R.id.btn_sendmessage_besure) == null);
	}

	@Test
	public void phoneWithNoAccountIsInvitedBySms() {
		String phone = freshPhone();
		Activity search = openSearch(register(null));
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Output still reaches the console through TeeStream while a copy goes to printed;
		// autoflush and UTF-8 match the UTF-8 decoding in the wait below.
		System.setOut(new PrintStream(new TeeStream(out, printed), true, StandardCharsets.UTF_8));
		try {
			search(search, phone);
			waitFor("the SMS offer", () -> ShadowDialog.getLatestDialog() != null
					&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_sendmessage_besure) != null);
			Dialog offer = ShadowDialog.getLatestDialog();
			assertEquals("好友" + phone + "还不是请教用户，现在发短信告诉他/她，你在请教等他/她？",
					((TextView) offer.findViewById(R.id.tv_sendmessage_title)).getText().toString());
			offer.findViewById(R.id.btn_sendmessage_besure).performClick();
			// The line prefix is the stub server's own SMS log format, so seeing it means the
			// invite went out to this phone.
			waitFor("the SMS to " + phone, () -> printed.toString(StandardCharsets.UTF_8).contains("[backend SMS] to " + phone + ":"));
		} finally {
			// Restored even when an assertion fails, so later tests do not write into this buffer.
			System.setOut(out);
		}
	}

	/** Writes to the console and keeps a copy (the stub server prints the SMS it "sends"). */
	private static final class TeeStream extends OutputStream {
		private final OutputStream a;
		private final ByteArrayOutputStream b;

		TeeStream(OutputStream a, ByteArrayOutputStream b) {
			this.a = a;
			this.b = b;
		}

		/**
		 * Only the single-byte write is overridden, and OutputStream's array writes fall back to
		 * it, so every byte reaches both a and b in order.
		 */
		@Override
		public void write(int c) throws java.io.IOException {
			a.write(c);
			synchronized (b) {
				b.write(c);
			}
		}
	}
}
