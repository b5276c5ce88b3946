package com.example.teacherapp.teaching;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Field;

import com.example.teacherapp.AppDriver;
import com.example.teacherapp.view.MyTabWidget;
import com.google.gson.JsonObject;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;

/** The way into the teaching settings (Me tab → 教学设置) and small helpers of the teaching tests. */
abstract class TeachingDriver extends AppDriver {

	/** From HomeActivity: the Me tab, then its 教学设置 row (list position 7). */
	static Activity openTeachSetting(Activity home) {
		((MyTabWidget) home.findViewById(R.id.activity_home_tabContainor)).getChildAt(3).performClick();
		waitFor("the Me tab", () -> home.findViewById(R.id.fragment_aboutMe_listview) != null);
		ListView me = home.findViewById(R.id.fragment_aboutMe_listview);
		me.performItemClick(null, 7, 7);
		return follow(home);
	}

	static ListView list(Activity screen, int id) {
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	/** The first child row of a list whose texts include the text. */
	static View rowWith(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row with " + text + " in " + texts(list));
	}

	static Object field(Object owner, String name) throws Exception {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** One call to the stub backend, as another client would make it: {ret,...}. */
	static JsonObject api(String uid, String sessionKey, String method, String act, String param) throws Exception {
		return backendCall(uid, sessionKey, method, param, "act", act);
	}

	/** Calls the backend as the given account (signed in apart from the app): {ret,...}. */
	static JsonObject as(String phone, String method, String act, String param) throws Exception {
		JsonObject me = api("", "", "GameMember.login", "", "{\"uname\":\"" + phone + "\",\"upwd\":\"123456\"}");
		return api(me.getAsJsonObject("user").get("uid").getAsString(), me.get("session_key").getAsString(), method, act, param);
	}

	/** A new coach account (verified, utype 1) that the seed organisation opens; returns its phone (password 123456). */
	static String newCoach() throws Exception {
		String phone = "137" + String.format("%08d", System.nanoTime() % 100000000);
		as("13800138001", "GameCoacher.Coacher_OrganizationCoacher", "add",
				"{\"uname\":\"" + phone + "\",\"unickname\":\"新教练\",\"sporttype\":\"4\"}");
		return phone;
	}
}
