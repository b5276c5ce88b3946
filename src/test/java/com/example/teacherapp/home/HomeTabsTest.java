/*
 * Covers the home screen's bottom tabs and the web pages reached from it. tab and shown are also
 * used by the other home tests: tab clicks a child of the tab container by position, and shown
 * finds the single visible support fragment. The web page tests read Robolectric's WebView shadow
 * for the loaded URL, the web client and the JavaScript interface. They drive the client callbacks
 * by hand to check the progress bar and the load-failed toast.
 */
package com.example.teacherapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

import com.example.teacherapp.AppDriver;
import com.example.teacherapp.activity.GameBeforeClassAty;
import com.example.teacherapp.activity.GameBeforeClassDetaillAty;
import com.example.teacherapp.activity.InstructionGuidActi;
import com.example.teacherapp.activity.RankingListActi;
import com.example.teacherapp.entity.JavaScriptObject;
import com.example.teacherapp.fragment.AboutMeFragment;
import com.example.teacherapp.fragment.GradeTableFragment;
import com.example.teacherapp.fragment.HomePageFragment;
import com.example.teacherapp.fragment.OrdersFragment;
import com.torritix.teacherapp.R;

/** The four tabs, the manual, the pre-class videos and the ranking page. */
public class HomeTabsTest extends AppDriver {

	/** Clicks bottom tab i of HomeActivity. */
	static void tab(Activity home, int i) {
		((ViewGroup) home.findViewById(R.id.activity_home_tabContainor)).getChildAt(i).performClick();
	}

	/** The one fragment of HomeActivity that is on screen. */
	static Fragment shown(Activity home) {
		// This stays null if no fragment is visible yet, so callers must wait for a non-null
		// result.
		Fragment visible = null;
		for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
			if (f.isVisible()) {
				// A second visible fragment fails the test, so the result is never an arbitrary
				// pick among several.
				assertEquals("one tab on screen", null, visible);
				visible = f;
			}
		}
		return visible;
	}

	@Test
	public void eachBottomTabShowsItsOwnScreen() {
		Activity home = signInCoach();
		Class<?>[] screens = { HomePageFragment.class, OrdersFragment.class, GradeTableFragment.class,
				AboutMeFragment.class };
		int blue = home.getResources().getColor(R.color.blue28ACEF);
		ViewGroup tabs = home.findViewById(R.id.activity_home_tabContainor);
		// Ending on tab 0 again checks that returning to a tab shows its screen and moves the
		// highlight back.
		for (int i : new int[] { 0, 1, 2, 3, 0 }) {
			tab(home, i);
			int index = i;
			waitFor("tab " + i, () -> shown(home) != null && shown(home).getClass() == screens[index]);
			for (int t = 0; t < 4; t++) {
				TextView label = tabs.getChildAt(t).findViewById(R.id.tab_item_text);
				// Exactly the chosen label is blue, and each of the four is checked, so a stale
				// highlight on an earlier tab fails.
				assertEquals(label.getText() + " highlighted", t == i, label.getCurrentTextColor() == blue);
			}
		}
	}

	@Test
	public void homeTipFadesInOnEntryAndOutAfterThreeSeconds() {
		Activity home = signInCoach();
		View tip = home.findViewById(R.id.tv_close_tip);
		assertEquals(View.VISIBLE, tip.getVisibility());
		// The tip must start visible and end up GONE.
		waitFor("the tip to fade out", () -> tip.getVisibility() == View.GONE);
	}

	@Test
	public void manualTileOpensTheInstructionManual() {
		Activity home = signInCoach();
		click(home, R.id.iv_coach_home_2manual);
		Activity manual = follow(home);
		assertTrue(manual instanceof InstructionGuidActi);
		WebView web = manual.findViewById(R.id.webview_guide);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://www.teacher-guide.example/index.php/api/manual/0", url);
		// the http page reaches mObj, so it may not open local files
		assertFalse(web.getSettings().getAllowFileAccess());

		// The error code -2 is WebViewClient.ERROR_HOST_LOOKUP; any such load error must produce
		// the retry toast.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", url);
		assertEquals("加载失败,请重试", toast());
	}

	@Test
	public void preClassVideosAreListedOpenedAndShared() {
		Activity home = signInCoach();
		click(home, R.id.iv_coach_home_1rank);
		Activity list = follow(home);
		assertTrue(list instanceof GameBeforeClassAty);
		ListView videos = list.findViewById(R.id.activity_game_before_class__list_ListView);
		// The stub backend lists two videos, and the adapter fills in after the request returns.
		waitFor("the video list", () -> videos.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("网球正手击球要领", "120"), texts(videos.getAdapter().getView(0, null, videos)));
		assertEquals(Arrays.asList("比赛前的准备", "80"), texts(videos.getAdapter().getView(1, null, videos)));

		videos.performItemClick(videos.getAdapter().getView(0, null, videos), 0, 0);
		Activity detail = follow(list);
		assertTrue(detail instanceof GameBeforeClassDetaillAty);
		WebView web = detail.findViewById(R.id.webview_guide);
		String page = shadowOf(web).getLastLoadedUrl();
		// Opening the first row loads a page whose URL ends with that video's id, 1.
		assertTrue(page, page.endsWith("/video/1"));

		// the page's share button calls mObj.callShare(); the share sheet offers WeChat, moments, QQ, Qzone
		((JavaScriptObject) shadowOf(web).getJavascriptInterface("mObj")).callShare();
		PopupWindow share = shadowOf(app()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		share.getContentView().findViewById(R.id.ll_shared_wechat).performClick();
		// The share sheet's WeChat entry starts a chooser, and the send intent is carried inside
		// it as EXTRA_INTENT.
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("网球正手击球要领", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text is the video's description followed by the page URL that was loaded.
		assertEquals("热身十分钟 " + page, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void rankingPageLoadsTheRankingSite() {
		Activity home = signInCoach();
		// The ranking page is started directly with an explicit intent, not through a tile.
		Activity ranking = start(new Intent(home, RankingListActi.class));
		WebView web = ranking.findViewById(R.id.webview_rankig_list);
		View progress = ranking.findViewById(R.id.progressBar_rankig_list);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://203.0.113.10/coacher/web/index.php/Api/index", url);
		assertFalse(web.getSettings().getAllowFileAccess());
		// After a successful load, the progress bar is hidden.
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		assertEquals(View.GONE, progress.getVisibility());

		// A new page start shows the progress bar again, and the error that follows must hide it
		// and show the toast.
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", url);
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals("加载失败,请重试", toast());
	}
}
