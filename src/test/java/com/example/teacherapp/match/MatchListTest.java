/*
 * Drives the coach's match list against the test server. Each test creates its matches with the
 * same request another device would send, then checks how the list pages, the detail screen and
 * the two delete paths show them. Titles get a nanoTime suffix because row finds a match by title
 * and returns the first hit, so matches left by other tests cannot be taken for this test's own.
 */
package com.example.teacherapp.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import java.util.List;

import com.example.teacherapp.activity.MatchDetailAty;
import com.example.teacherapp.activity.MyGameActivity;
import com.torritix.teacherapp.R;

/** My matches by state, a match's detail, deleting a match. */
public class MatchListTest extends MatchDriver {

	@Test
	public void myMatchesAreListedByState() {
		Activity home = signInCoach();
		String t = "赛" + System.nanoTime();
		// Starting three days ahead puts this match on page 0. The next one started a day ago and
		// ends a day later, so it belongs on page 1; the last ended two days ago, so it belongs on
		// page 2.
		addMatch(home, t + "未", now() + 3 * DAY, now() + 4 * DAY, 1);
		addMatch(home, t + "进", now() - DAY, now() + DAY, 2);
		addMatch(home, t + "完", now() - 3 * DAY, now() - 2 * DAY, 2);
		MyGameActivity games = openMyMatches(home);
		ListView unstarted = page(games, 0, t + "未");
		assertTrue(texts(rowView(unstarted, t + "未")).containsAll(java.util.Arrays.asList(t + "未", "0人已报名", "体育馆" + t + "未")));
		// page waits only for its own title, so this line checks that the running match is kept
		// off the unstarted page.
		assertEquals(-1, row(unstarted, t + "进"));
		ListView running = page(games, 1, t + "进");
		assertTrue(texts(rowView(running, t + "进")).contains("共2人报名"));
		assertEquals(-1, row(running, t + "完"));
		ListView finished = page(games, 2, t + "完");
		assertTrue(texts(rowView(finished, t + "完")).contains("已结束"));
	}

	@Test
	public void runningMatchDetailShowsItsStagesRewardsAndTools() {
		Activity home = signInCoach();
		String t = "详" + System.nanoTime();
		addMatch(home, t, now() - DAY, now() + DAY, 2);
		MyGameActivity games = openMyMatches(home);
		ListView running = page(games, 1, t);
		clickRow(running, t);
		Activity detail = follow(games);
		assertTrue(detail instanceof MatchDetailAty);
		// The detail gets window focus before its texts are read, as a shown window would.
		detail.onWindowFocusChanged(true);
		List<String> shown = texts(detail);
		assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList(t, "无", "体育馆" + t, "介绍" + t,
				"男子单打", "女子单打")));
		// The plan rows come from the arrange names that addMatch sends, and the reward rows come
		// from its award name and value.
		assertTrue(rows(detail.findViewById(R.id.activity_match_detail_matchPlanListView)).containsAll(java.util.Arrays.asList("初赛:", "决赛:")));
		assertTrue(rows(detail.findViewById(R.id.activity_match_detail_matchRewardListView)).containsAll(java.util.Arrays.asList("冠军:", "奖杯")));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_match_detail_matchAddPhotoContainor).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.activity_match_detail_matchDelBtn).getVisibility());
	}

	@Test
	public void unstartedMatchWithoutSignupsIsDeletedFromItsRow() {
		Activity home = signInCoach();
		String t = "删" + System.nanoTime();
		addMatch(home, t, now() + 3 * DAY, now() + 4 * DAY, 1);
		MyGameActivity games = openMyMatches(home);
		ListView unstarted = page(games, 0, t);
		// rowView binds a fresh row view from the adapter, so the click reaches that row's own
		// delete handler even though the row is never laid out.
		rowView(unstarted, t).findViewById(R.id.view_item_match_del).performClick();
		waitFor("the deletion", () -> row(unstarted, t) < 0);
		assertEquals("删除成功", toast());
		// page waits for a title this reopened list shows on page 0, so the check for t runs on
		// data that has finished loading.
		assertEquals(-1, row(page(openMyMatches(home), 0, "春季少儿网球邀请赛"), t));
	}

	@Test
	public void finishedMatchIsDeletedFromItsDetail() {
		Activity home = signInCoach();
		String t = "终" + System.nanoTime();
		addMatch(home, t, now() - 3 * DAY, now() - 2 * DAY, 2);
		MyGameActivity games = openMyMatches(home);
		ListView finished = page(games, 2, t);
		clickRow(finished, t);
		// The start intent is taken here instead of through follow, because it is needed again to
		// hand the detail's result back to the list.
		Intent open = shadowOf(games).getNextStartedActivity();
		Activity detail = start(open);
		click(detail, R.id.activity_match_detail_matchDelBtn);
		waitFor("the deletion", detail::isFinishing);
		assertEquals("删除成功", toast());
		// The list receives the detail's result, as Android would deliver it on return, before the
		// row is checked.
		shadowOf(games).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		assertEquals(-1, row(finished, t));
	}

	@Test
	public void deletingAMatchAlreadyDeletedElsewhereFails() {
		Activity home = signInCoach();
		String t = "无" + System.nanoTime();
		int id = addMatch(home, t, now() - 3 * DAY, now() - 2 * DAY, 2);
		MyGameActivity games = openMyMatches(home);
		ListView finished = page(games, 2, t);
		// deleted on another device first: its answer comes before the row's own delete is sent
		manage(games, "del", id, null);
		rowView(finished, t).findViewById(R.id.view_item_match_del).performClick();
		waitFor("the answer", () -> "删除失败:null".equals(toast()));
		assertTrue(row(finished, t) >= 0);
	}
}
