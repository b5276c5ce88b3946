package com.example.teacherapp.social;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.teacherapp.AppDriver;
import com.google.gson.JsonObject;
import com.torritix.teacherapp.R;

/** Steps the social tests share: accounts made on the stub server, the ways in from Home, rows of lists. */
abstract class SocialDriver extends AppDriver {

	/** Registers a new account (password 123456) through the server and returns the registerUser reply. */
	static JsonObject register(String nickname) {
		String phone = freshPhone();
		call("", "", "GameMember.getValid", "{\"uname\":\"" + phone + "\",\"type\":0}");
		JsonObject session = call("", "", "GameMember.registerUser", "{\"uname\":\"" + phone
				+ "\",\"upwd\":\"123456\",\"verify\":\"" + server.lastSmsCode(phone) + "\"}");
		assertEquals(session.toString(), 0, session.get("ret").getAsInt());
		if (nickname != null) {
			call(session, "GameMember.supplementInfo", "{\"unickname\":\"" + nickname + "\"}");
		}
		return session;
	}

	static int uid(JsonObject session) {
		return session.getAsJsonObject("user").get("uid").getAsInt();
	}

	/** Signs the account in through the login screen and returns HomeActivity. */
	static Activity signIn(JsonObject session) {
		return signIn(session.getAsJsonObject("user").get("uname").getAsString(), "123456");
	}

	/** A phone number no account has (unique in this run). */
	static String freshPhone() {
		return "136" + String.format("%08d", Math.abs(System.nanoTime()) % 100000000L);
	}

	/** One API call on the account's session, as another device of that user would make it. */
	static JsonObject call(JsonObject session, String method, String param) {
		return call(session.getAsJsonObject("user").get("uid").getAsString(), session.get("session_key").getAsString(),
				method, param);
	}

	private static JsonObject call(String uid, String sessionKey, String method, String param) {
		return backendCall(uid, sessionKey, method, param);
	}


	/** The uids in the data list of a GameFriends answer. */
	static java.util.List<Integer> uids(JsonObject answer) {
		java.util.List<Integer> out = new java.util.ArrayList<>();
		answer.getAsJsonArray("data").forEach(u -> out.add(u.getAsJsonObject().get("uid").getAsInt()));
		return out;
	}

	/** Home (H1) → the friends tile: InviteFriends_New. */
	static Activity openFriends(Activity home) {
		click(home, R.id.iv_coach_home_4friend);
		return follow(home);
	}

	/** Home → the Me tab (H4) → the row at that position of its list (1 消息, 6 我的关注). */
	static Activity openMeRow(Activity home, int position) {
		((ViewGroup) home.findViewById(R.id.activity_home_tabContainor)).getChildAt(3).performClick();
		waitFor("the Me tab", () -> home.findViewById(R.id.fragment_aboutMe_listview) != null);
		((ListView) home.findViewById(R.id.fragment_aboutMe_listview)).performItemClick(null, position, position);
		return follow(home);
	}

	/** Waits until the list shows a row whose texts include the text, and returns that row. */
	static View rowWith(ListView list, String text) {
		View[] row = new View[1];
		waitFor("a row with " + text, () -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (texts(list.getChildAt(i)).contains(text)) {
					row[0] = list.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		return row[0];
	}

	/** The texts of all rows the list shows. */
	static java.util.List<String> rowTexts(ListView list) {
		java.util.List<String> out = new java.util.ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.addAll(texts(list.getChildAt(i)));
		}
		return out;
	}
}
