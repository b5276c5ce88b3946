/*
 * Checks what a fresh launch shows and what a later launch does for a stored user. On the first
 * run, launch must show Guide with the base data (sport types, cities) already loaded, and
 * skipping must lead to login. The second test signs in, reopens the app, expects a new session
 * key, and follows the flash screen to Home with its four tab labels.
 */
package com.example.teacherapp.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

import com.example.teacherapp.AppDriver;
import com.example.teacherapp.activity.HomeActivity;
import com.example.teacherapp.activity.LoginActivity;
import com.example.teacherapp.tool.TabMapTool;
import com.torritix.callteacherlib.base.BaseMApplication;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.teacherapp.R;

/** Open the app, the first-run guide, and signing in again on a later start. */
public class StartTest extends AppDriver {

	@Test
	public void firstLaunchLoadsBaseDataShowsGuideThenLogin() {
		Activity guide = launch();
		assertTrue(guide instanceof Guide);
		// the manifest's target: the app hands file:// URIs to other apps and asks for no permission at run time
		assertEquals(22, app().getApplicationInfo().targetSdkVersion);
		// The base data must be loaded by the time the guide shows, as read from the stub
		// backend's seed.
		assertEquals("篮球", BaseMApplication.getInstance().getSportTypes().get(0).getName());
		assertEquals(2, BaseMApplication.getInstance().getCities("440000").size());
		click(guide, R.id.tvbtn_jump);
		assertTrue(follow(guide) instanceof LoginActivity);
	}

	@Test
	public void storedUserIsSignedInAgainAndReachesHomeWithFourTabs() throws Exception {
		assertTrue(signInCoach() instanceof HomeActivity);
		String firstSession = UserManager.getIntance().getUserSessionKey();

		Activity flash = reopenSignedIn();
		// A changed session key shows that the stored user was signed in again rather than reusing
		// the old session.
		assertNotEquals(firstSession, UserManager.getIntance().getUserSessionKey());

		Activity home = follow(flash);
		assertTrue(home instanceof HomeActivity);
		// Arrays.asList equality depends on order, so the tabs must come in exactly this order.
		assertEquals(TabMapTool.getInstance().getTabsDesc(), java.util.Arrays.asList("首页", "订单", "课表", "我的"));
		// The labels must also be on screen, not only in TabMapTool.
		assertTrue(texts(home).containsAll(TabMapTool.getInstance().getTabsDesc()));
	}
}
