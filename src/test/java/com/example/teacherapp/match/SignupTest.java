/*
 * These Robolectric tests drive the coach app from sign-in through My matches into a match's
 * signup list, then on to a signup's detail, its photo grid and the photo preview; a separate test
 * covers the team signup pages. openSignups is the shared path: it clicks a match row's people
 * button, follows the activity that opens, and returns the inner list once the server's signups
 * have loaded. The tests rely on the seed data the test server holds (names, phones, teams and
 * counts) and on MatchDriver helpers such as signInCoach, page, follow and waitFor.
 */
package com.example.teacherapp.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import com.example.teacherapp.activity.GameEnrollDetailActivity;
import com.example.teacherapp.activity.JoinInfoActivity;
import com.example.teacherapp.activity.MyGameActivity;
import com.example.teacherapp.activity.MyGameEnrollDetailActivity;
import com.example.teacherapp.activity.PhotosPreviewActivity;
import com.example.teacherapp.activity.TeamMemberEnrollDetailActivity;
import com.example.teacherapp.adapter.GameEnrollAdapter_elv;
import com.example.teacherapp.prickPhoto.PhotoItem;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;

/** A match's signups and a leader's signup photos; the team signup pages. */
public class SignupTest extends MatchDriver {

	/** The seed coach's password match, where a leader sent two photos of the team's signup sheet. */
	static final String TEAM_MATCH = "城市少儿网球团体赛";

	/** My matches → a row's people button → the signup list, once it holds its rows. */
	static ListView openSignups(MyGameActivity games, ListView page, String title, int rows) {
		rowView(page, title).findViewById(R.id.view_item_match_people).performClick();
		Activity join = follow(games);
		assertTrue(join instanceof JoinInfoActivity);
		// The id names a PullToRefreshListView wrapper, so the rows live in its refreshable inner
		// ListView.
		ListView list = ((PullToRefreshListView) join.findViewById(R.id.listview_joinInfo)).getRefreshableView();
		// The list's adapter is a HeaderViewListAdapter, so the count is read from the wrapped
		// adapter to leave the header out. The wait polls because the rows come in only after the
		// screen opens.
		waitFor("the signups of " + title, () -> list.getAdapter() != null
				&& ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() >= rows);
		return list;
	}

	@Test
	public void leaderSignupsOpenTheirSignupSheetPhotos() {
		Activity home = signInCoach();
		MyGameActivity games = openMyMatches(home);
		ListView signups = openSignups(games, page(games, 0, TEAM_MATCH), TEAM_MATCH, 1);
		Activity join = (Activity) signups.getContext();
		assertTrue(texts(join).containsAll(Arrays.asList("领队报名信息", "已报名人数:1")));
		assertTrue(rows(signups).containsAll(Arrays.asList("赵强", "团体赛", "13900000003")));

		// the phone opens the dialer
		View row = signups.getAdapter().getView(1, null, signups);
		row.findViewById(R.id.tv_phone_join).performClick();
		Intent dial = shadowOf(join).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000003", dial.getDataString());

		// Tapping a team signup opens its detail screen, unlike the personal signups checked
		// below.
		signups.performItemClick(row, 1, 0);
		Activity detail = follow(join);
		assertTrue(detail instanceof GameEnrollDetailActivity);
		// The tip is hidden here because the signup has photos to show.
		assertEquals(View.GONE, detail.findViewById(R.id.tv_enroll_tip).getVisibility());
		GridView grid = detail.findViewById(R.id.gv_enroll_detail);
		assertEquals(2, grid.getAdapter().getCount());

		// Clicking the second photo starts the preview, and the intent carries the whole list of
		// photos, not just that one.
		grid.performItemClick(null, 1, 1);
		Intent open = shadowOf(detail).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		List<PhotoItem> photos = (List<PhotoItem>) open.getSerializableExtra("Photos");
		assertEquals(2, photos.size());
		for (PhotoItem photo : photos) {
			// Each URL is absolute, built from the server base URL and the signup upload path.
			assertTrue(photo.getUrl(), photo.getUrl().startsWith(server.baseUrl() + "/coacher/data/upload/signup/"));
		}
		// The counter text is 1-based, so opening photo index 1 of 2 shows "2/2".
		Activity preview = start(open);
		assertTrue(preview instanceof PhotosPreviewActivity);
		assertEquals("2/2", ((android.widget.TextView) preview.findViewById(R.id.tv_photoindex)).getText().toString());
	}

	@Test
	public void personalSignupsOpenNothingAndAnEmptyListSaysSo() {
		Activity home = signInCoach();
		// The nanoTime suffix makes the titles unique in every run, so rows from earlier runs
		// can't match.
		String t = "报" + System.nanoTime();
		addMatch(home, t + "开", now() + 3 * DAY, now() + 4 * DAY, 2);
		addMatch(home, t + "密", now() + 3 * DAY, now() + 4 * DAY, 1);
		MyGameActivity games = openMyMatches(home);
		ListView page = page(games, 0, t + "开");

		// The match ending in 开 is expected to list the two seeded personal signups.
		ListView signups = openSignups(games, page, t + "开", 2);
		Activity join = (Activity) signups.getContext();
		assertTrue(texts(join).containsAll(Arrays.asList("个人报名信息", "已报名人数:2")));
		assertTrue(rows(signups).containsAll(Arrays.asList("李明", "男子单打", "13900000001", "陈静", "女子单打", "13900000004")));
		assertEquals(View.GONE, join.findViewById(R.id.tv_nothing_join).getVisibility());
		// Tapping a personal signup starts no activity.
		signups.performItemClick(null, 1, 0);
		assertNull(shadowOf(join).getNextStartedActivity());

		rowView(page, t + "密").findViewById(R.id.view_item_match_people).performClick();
		Activity none = follow(games);
		// For the match with no signups, the screen shows its "nothing" view instead of rows.
		waitFor("the empty signup list", () -> none.findViewById(R.id.tv_nothing_join).getVisibility() == View.VISIBLE);
		assertTrue(texts(none).contains("已报名人数:0"));
	}

	@Test
	public void teamSignupPagesShowTeamsAndAMember() {
		signInCoach();
		Activity teams = start(new Intent(app(), MyGameEnrollDetailActivity.class));
		ExpandableListView list = teams.findViewById(R.id.elv_enroll_detail);
		GameEnrollAdapter_elv adapter = (GameEnrollAdapter_elv) list.getExpandableListAdapter();
		// The seed data holds 11 teams.
		assertEquals(11, adapter.getGroupCount());
		assertTrue(texts(adapter.getGroupView(0, true, null, list)).containsAll(
				Arrays.asList("宝安区实验中学", "7人", "领队：冰心雨", "电话：13600000005")));
		// a team of more than 3 shows 3 members and the row that opens the rest
		assertEquals(4, adapter.getChildrenCount(0));
		// With group 0 expanded, its header is flat position 0, its three members are 1 to 3, and
		// the row that opens the rest is 4. Clicking it reveals all 23 children.
		list.performItemClick(null, 4, 0);
		assertEquals(23, adapter.getChildrenCount(0));
		// Group 2 shows all 3 of its members and no extra row, because only teams of more than 3
		// get that row.
		assertEquals(3, adapter.getChildrenCount(2));

		// Flat position 1 is group 0's first member, so the click opens that student's detail
		// screen.
		list.performItemClick(null, 1, 0);
		Activity member = follow(teams);
		assertTrue(member instanceof TeamMemberEnrollDetailActivity);
		assertTrue(texts(member).containsAll(Arrays.asList("学生详情", "姓名：奥运缶", "项目：剑术")));
	}
}
