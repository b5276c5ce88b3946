package com.example.teacherapp.students;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import com.google.gson.JsonObject;

import com.example.teacherapp.AppDriver;
import com.example.teacherapp.activity.TrainClassDetailActy;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;

/** Signs the coach in, opens student management, and lets the coach's other devices add classes and cards. */
abstract class StudentsDriver extends AppDriver {

	/** H1 → students tile: MemberManageActivity of the signed-in coach. */
	static Activity memberManage(Activity home) {
		click(home, R.id.iv_coach_home_3student);
		return follow(home);
	}

	/** H1 → students → 培训班 tab → the class: TrainClassDetailActy with its students loaded. */
	static Activity classDetail(Activity home, String title) {
		Activity manage = memberManage(home);
		click(manage, R.id.tv_trainClass);
		ListView classes = list(manage, R.id.trainclasslistview);
		int i = waitRow(classes, title);
		tapRow(classes, i);
		Activity detail = follow(manage);
		org.junit.Assert.assertTrue(detail instanceof TrainClassDetailActy);
		waitRow(list(detail, R.id.listview_trainclassDetail), "王芳");
		return detail;
	}

	static void waitToast(String text) {
		waitFor("toast " + text, () -> text.equals(toast()));
	}

	/** The ListView inside a pull-to-refresh list of the screen. */
	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	static int rows(ListView lv) {
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Row i (0 = first data row) as the list draws it. */
	static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** Waits for a data row whose texts contain the text and returns its index. */
	static int waitRow(ListView lv, String text) {
		int[] at = { -1 };
		waitFor("a row with " + text, () -> {
			for (int i = 0; i < rows(lv); i++) {
				if (texts(row(lv, i)).toString().contains(text)) {
					at[0] = i;
					return true;
				}
			}
			return false;
		});
		return at[0];
	}

	/** Taps data row i. */
	static void tapRow(ListView lv, int i) {
		int pos = i + lv.getHeaderViewsCount();
		lv.performItemClick(row(lv, i), pos, lv.getAdapter().getItemId(pos));
	}

	static List<String> rowTexts(ListView lv, int i) {
		return texts(row(lv, i));
	}

	/** The signed-in coach calls the backend from another device. */
	static JsonObject api(String method, String param, String... extra) {
		return apiAs(String.valueOf(UserManager.getIntance().getUserInfo().getUid()),
				UserManager.getIntance().getUserSessionKey(), method, param, extra);
	}

	/** Another account (uid, session key) calls the backend. */
	static JsonObject apiAs(String uid, String sessionKey, String method, String param, String... extra) {
		return backendCall(uid, sessionKey, method, param, extra);
	}

	/** A new training class of the coach (students enrol in it at once, as the backend's seed says); its scid. */
	static int newClass(String title) {
		long now = System.currentTimeMillis() / 1000;
		JsonObject res = api("GameCoacher.coacher_insertSchool", "{\"title\":\"" + title
				+ "\",\"sporttype\":\"4\",\"position\":\"海淀体育馆\",\"price\":\"800\",\"oprice\":\"900\",\"overall\":\"0\","
				+ "\"classnumber\":\"8\",\"begintime\":" + (now - 86400) + ",\"endtime\":" + (now + 30 * 86400)
				+ ",\"arrange\":\"6|09:00|10:30\",\"isOpen\":1}");
		return res.get("school_id").getAsInt();
	}

	/** A new one-to-one lesson card of the coach (a student buys it at once); its scid. */
	static int newCard(String title) {
		JsonObject res = api("GameCoacher.coacher_insertSchool", "{\"school_type\":2,\"title\":\"" + title
				+ "\",\"classnumber\":\"10\",\"price\":\"1000\",\"oprice\":\"1200\",\"validity\":\"90\",\"cover\":\"\","
				+ "\"addtitional\":\"无\"}");
		return res.get("school_id").getAsInt();
	}

	/** A new class with more students than the coach's SMS quota left; its title. */
	static String classOverSmsQuota() {
		String title = unique("大课班");
		int scid = newClass(title);
		for (int n = UserManager.getIntance().getUserInfo().getSms_num() - 1; n > 0; n--) {
			api("GameCoacher.coacher_takestudent", "{\"uname\":\"" + newPhone() + "\",\"unickname\":\"学员\"}",
					"act", "", "scid", String.valueOf(scid));
		}
		return title;
	}

	/** A view or popup the screen keeps in a field (its popups have no id to look them up by). */
	@SuppressWarnings("unchecked")
	static <T> T field(Object screen, String name) {
		try {
			java.lang.reflect.Field f = screen.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(screen);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static String unique(String prefix) {
		return prefix + System.nanoTime() % 1_000_000;
	}

	static String newPhone() {
		return String.format("16%09d", System.nanoTime() % 1_000_000_000L);
	}
}
