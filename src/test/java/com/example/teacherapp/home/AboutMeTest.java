/*
 * Tests the me tab, comparing its header fields with the stub backend's own answers fetched on the
 * signed-in session. meTab switches to tab 3 and returns that fragment's view once it is the
 * visible one. signWindow waits for the sign state before tapping, then uses ShadowDialog to get
 * the sign-in window. Expected values are read from the backend at run time, except for a freshly
 * registered account, which starts at 0 points.
 */
package com.example.teacherapp.home;

import static com.example.teacherapp.home.HomeTabsTest.shown;
import static com.example.teacherapp.home.HomeTabsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import com.example.teacherapp.AppDriver;
import com.example.teacherapp.fragment.AboutMeFragment;
import com.google.gson.JsonObject;
import com.torritix.teacherapp.R;

/** My points and statistics, and the daily sign-in. */
public class AboutMeTest extends AppDriver {

	private static View meTab(Activity home) {
		tab(home, 3);
		// getView is read only after this wait, so it belongs to AboutMeFragment rather than the
		// tab shown before.
		waitFor("the me tab", () -> shown(home) instanceof AboutMeFragment);
		return shown(home).getView();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Taps the sign-in icon once the tab knows the sign state and returns the sign-in window. */
	private static Dialog signWindow(View me) {
		ImageView sign = me.findViewById(R.id.fragment_about_me_header_singin);
		// the tab asks for the sign state itself: a tap before that reply would open a second window
		waitFor("the sign state", () -> sign.getDrawable() != null);
		sign.performClick();
		// The latest dialog may be a different one, such as a loading dialog, so the wait also
		// requires the day grid.
		waitFor("the sign-in window", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.sign_gridview) != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void meTabShowsMyPointsAndStatistics() {
		Activity home = signInCoach();
		View me = meTab(home);
		JsonObject user = StubApi.asApp(server, "GameCoacher.coacher_manageMyInfo", "{\"act\":\"list\"}").getAsJsonObject("data");
		JsonObject stats = StubApi.asApp(server, "GameCoacher.coacher_getMoreInfo", "").getAsJsonObject("data");
		// totalMoney is parsed as a double and joined to "", so a backend value of 1200 is
		// expected on screen as "1200.0".
		waitFor("the statistics", () -> text(me, R.id.coach_total_income).equals(stats.get("totalMoney").getAsDouble() + ""));
		assertEquals(stats.get("totalTime").getAsString(), text(me, R.id.coach_total_lesson_period));
		assertEquals(stats.get("totalEvaluate").getAsString(), text(me, R.id.student_praise));
		assertEquals(user.get("unickname").getAsString(), text(me, R.id.tv_about_me_userName));
		// Points show as the number followed by 积分, for example uscore 15 gives "15积分".
		assertEquals(user.get("uscore").getAsInt() + "积分", text(me, R.id.tv_about_me_userScore));
	}

	@Test
	public void dailySignInOpensTheStreakAddsPointsAndOnlyOnceADay() {
		// A newly registered account has no sign-ins, which is why the streak shows 0 and points
		// start at 0.
		Activity home = signIn(StubApi.phone(StubApi.register(server)), "123456");
		View me = meTab(home);
		ImageView sign = me.findViewById(R.id.fragment_about_me_header_singin);
		assertEquals(View.VISIBLE, sign.getVisibility());
		assertEquals("0积分", text(me, R.id.tv_about_me_userScore));
		Dialog window = signWindow(me);
		assertEquals("已连续签到0天", text(window.getWindow().getDecorView(), R.id.sign_days));
		GridView days = window.findViewById(R.id.sign_gridview);
		assertEquals(List.of("第一天"), texts(days.getAdapter().getView(0, null, days)));
		// Only the first day's cell can be tapped; the next day's cell is disabled.
		assertTrue(days.getAdapter().isEnabled(0));
		assertFalse(days.getAdapter().isEnabled(1));

		days.performItemClick(days.getAdapter().getView(0, null, days), 0, 0);
		// Signing in on the first day raises the points from 0 to 5, and closes the window along
		// with the success toast.
		waitFor("the sign-in", () -> "签到成功".equals(toast()) && !window.isShowing()
				&& "5积分".equals(text(me, R.id.tv_about_me_userScore)));
		assertFalse(sign.isEnabled());
		// The backend must now count one sign-in for this session.
		assertEquals(1, StubApi.asApp(server, "GameActivity.getSign", "").getAsJsonObject("sign").get("times").getAsInt());

		// tapping the points again the same day asks the server and opens no window
		me.findViewById(R.id.ll_about_me_userScore).performClick();
		// The tap shows a loading dialog; it is captured first so the wait can see it close.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor("the sign state", () -> !loading.isShowing());
		// After the loading dialog closes, the latest dialog is still not a sign-in window.
		assertEquals(null, ShadowDialog.getLatestDialog().findViewById(R.id.sign_gridview));
	}

	@Test
	public void theDayAfterAFullWeekStartsANewWeek() {
		// seed.json: the coach signed in on each of the seven days before today
		Dialog window = signWindow(meTab(signInCoach()));
		// Seven earlier days in a row do not carry over: the streak reads 0 and day one is open
		// again.
		assertEquals("已连续签到0天", text(window.getWindow().getDecorView(), R.id.sign_days));
		GridView days = window.findViewById(R.id.sign_gridview);
		assertTrue(days.getAdapter().isEnabled(0));
		days.performItemClick(days.getAdapter().getView(0, null, days), 0, 0);
		waitFor("the sign-in", () -> "签到成功".equals(toast()) && !window.isShowing());
		assertEquals(1, StubApi.asApp(server, "GameActivity.getSign", "").getAsJsonObject("sign").get("times").getAsInt());
	}
}
