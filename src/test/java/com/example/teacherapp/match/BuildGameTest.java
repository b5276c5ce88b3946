/*
 * Drives the match editor BuildGameActivity, opened from MyGameActivity, through create,
 * validation and edit. pickDate reaches the editor's private time popup by reflection. pickCover
 * writes a JPEG to the file the gallery intent names. listRow and listFooter bind list rows
 * through the adapter. saveNew fills the remaining fields, waits for the editor to close, and
 * hands its result back to MyGameActivity by hand before searching the not-started page for the
 * title. Titles carry System.nanoTime, so each test's match has a title of its own on the shared
 * backend.
 */
package com.example.teacherapp.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;

import com.example.teacherapp.activity.BuildGameActivity;
import com.example.teacherapp.activity.MyGameActivity;
import com.example.teacherapp.view.timePicker.TimePopupWindow;
import com.torritix.teacherapp.R;

/** Creating a match and sharing its signup password, editing a match that has not started. */
public class BuildGameTest extends MatchDriver {

	/** Opens the time popup with the trigger and confirms the date on it. */
	static void pickDate(Activity build, View trigger, long secs) throws Exception {
		trigger.performClick();
		// The popup is a private field read by this exact name, so renaming the field in the
		// activity breaks every date pick.
		java.lang.reflect.Field f = BuildGameActivity.class.getDeclaredField("timePopupWindow");
		f.setAccessible(true);
		// The field is read after the trigger's click, which opens the popup.
		TimePopupWindow popup = (TimePopupWindow) f.get(build);
		// secs are seconds, and Date takes milliseconds, so now() + 3 * DAY becomes that moment
		// times 1000.
		popup.setTime(new Date(secs * 1000));
		popup.getContentView().findViewById(R.id.btnSubmit22).performClick();
	}

	/** A row of a plan or reward list, bound as the list binds it. */
	static View listRow(Activity build, int listId, int index) {
		ListView list = build.findViewById(listId);
		// Each call binds a new view for the row; the tests type into that view with setText.
		return list.getAdapter().getView(index, null, list);
	}

	/** The cover from the gallery: the picker crops into the file the app names, as a gallery app would. */
	static void pickCover(BuildGameActivity build) throws Exception {
		click(build, R.id.activity_buildgame_addCover);
		Dialog chooser = ShadowDialog.getLatestDialog();
		// The photo choice in the chooser dialog starts the gallery pick intent.
		chooser.findViewById(R.id.select_photo_view).performClick();
		Intent pick = shadowOf(build).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// EXTRA_OUTPUT is the file the activity names for the cropped cover; the test writes its
		// image there.
		File out = new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The parent folder may not exist yet, so it is created before the write.
		out.getParentFile().mkdirs();
		// A blank 50 by 30 RGB JPEG is enough to serve as a cover.
		javax.imageio.ImageIO.write(new BufferedImage(50, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
		// No data intent comes back with RESULT_OK, so the cover can only come from the file
		// written above.
		shadowOf(build).receiveResult(pick, Activity.RESULT_OK, null);
	}

	static BuildGameActivity openCreate(MyGameActivity games) {
		// The title bar's more-menu starts the editor; the intent it started is then launched with
		// start.
		click(games, R.id.back_and_title_moreMenu);
		Intent create = shadowOf(games).getNextStartedActivity();
		return (BuildGameActivity) start(create);
	}

	/** Fills the reward, address, introduction and cover, saves, and returns the not-started list once it shows the match. */
	static ListView saveNew(MyGameActivity games, BuildGameActivity build, String title) throws Exception {
		View reward = listRow(build, R.id.activity_buildgame_rewardListView, 0);
		((TextView) reward.findViewById(R.id.item_build_game_reward_view_name)).setText("冠军");
		((TextView) reward.findViewById(R.id.item_build_game_reward_view_award)).setText("金牌");
		type(build, R.id.activity_buildgame_address, "体育中心");
		type(build, R.id.activity_buildgame_gameIntroduce, "欢迎报名");
		pickCover(build);
		click(build, R.id.activity_buildgame_saveBtn);
		// The editor closes only once the save has gone through.
		waitFor("the new match", build::isFinishing);
		// The editor's result code and intent are passed to MyGameActivity by hand, standing in
		// for the result that would come back when the editor closes.
		shadowOf(games).receiveResult(build.getIntent(), shadowOf(build).getResultCode(), shadowOf(build).getResultIntent());
		return page(games, 0, title);
	}

	@Test
	public void passwordMatchIsCreatedAndItsPasswordShared() throws Exception {
		MyGameActivity games = openMyMatches(signInCoach());
		BuildGameActivity build = openCreate(games);
		String t = "建" + System.nanoTime();
		type(build, R.id.activity_buildgame_matchName, t);
		type(build, R.id.activity_buildgame_type, "团体赛");
		// Typing the type only fills the field; the plus button adds it to the match.
		click(build, R.id.activity_buildgame_typePlus);
		type(build, R.id.activity_buildgame_pwd, "6543");
		pickDate(build, build.findViewById(R.id.activity_buildgame_startTime), now() + 3 * DAY);
		pickDate(build, build.findViewById(R.id.activity_buildgame_endTime), now() + 5 * DAY);
		View plan = listRow(build, R.id.activity_buildgame_planListView, 0);
		((TextView) plan.findViewById(R.id.item_build_game_plan_view_name)).setText("小组赛");
		// The plan's date, 3 days ahead, falls inside the match's span of 3 to 5 days ahead.
		pickDate(build, plan.findViewById(R.id.item_build_game_plan_view_date), now() + 3 * DAY);
		ListView unstarted = saveNew(games, build, t);
		// The new match shows its address and zero signups.
		assertTrue(texts(rowView(unstarted, t)).containsAll(java.util.Arrays.asList("体育中心", "0人已报名")));
		// After a password match is saved, a dialog offers to share it; confirming opens the share
		// popup.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_comfort__forask).performClick();
		android.widget.PopupWindow share = shadowOf(app()).getLatestPopupWindow();
		share.getContentView().findViewById(R.id.ll_shared_wechat).performClick();
		Intent chooser = shadowOf(games).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text starts with the signup password 6543, and the subject is the match
		// title.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("赛事报名密码：6543"));
		assertEquals(t, send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void planRowsEnteredOutOfOrderAreStoredInTimeOrder() throws Exception {
		MyGameActivity games = openMyMatches(signInCoach());
		BuildGameActivity build = openCreate(games);
		String t = "序" + System.nanoTime();
		type(build, R.id.activity_buildgame_matchName, t);
		type(build, R.id.activity_buildgame_type, "单打");
		click(build, R.id.activity_buildgame_typePlus);
		pickDate(build, build.findViewById(R.id.activity_buildgame_startTime), now() + 3 * DAY);
		pickDate(build, build.findViewById(R.id.activity_buildgame_endTime), now() + 5 * DAY);
		// the final is entered first, the group stage after it
		View plan = listRow(build, R.id.activity_buildgame_planListView, 0);
		((TextView) plan.findViewById(R.id.item_build_game_plan_view_name)).setText("决赛");
		// The final gets day 4 and the group stage day 3, so the rows are entered out of time
		// order.
		pickDate(build, plan.findViewById(R.id.item_build_game_plan_view_date), now() + 4 * DAY);
		// The footer adds an empty plan row at index 1.
		listFooter(build.findViewById(R.id.activity_buildgame_planListView)).performClick();
		plan = listRow(build, R.id.activity_buildgame_planListView, 1);
		((TextView) plan.findViewById(R.id.item_build_game_plan_view_name)).setText("小组赛");
		pickDate(build, plan.findViewById(R.id.item_build_game_plan_view_date), now() + 3 * DAY);
		ListView unstarted = saveNew(games, build, t);
		String arrange = adapter(unstarted).getItem(row(unstarted, t)).getArrange();
		// The stored arrange JSON lists jname by date: the group stage (day 3) comes before the
		// final (day 4).
		assertEquals("[\"小组赛\",\"决赛\"]", com.google.gson.JsonParser.parseString(arrange)
				.getAsJsonObject().get("jname").toString());
	}

	@Test
	public void createRefusesMissingFields() throws Exception {
		BuildGameActivity build = openCreate(openMyMatches(signInCoach()));
		// Saving with nothing filled is refused on the name first; each later step fixes one field
		// and meets the next refusal.
		click(build, R.id.activity_buildgame_saveBtn);
		assertEquals("赛事名称不能为空", toast());
		type(build, R.id.activity_buildgame_matchName, "缺项");
		click(build, R.id.activity_buildgame_typePlus);
		assertEquals("请先输入比赛项目再添加", toast());
		click(build, R.id.activity_buildgame_saveBtn);
		assertEquals("赛事项目不能为空", toast());
		type(build, R.id.activity_buildgame_type, "单打");
		click(build, R.id.activity_buildgame_typePlus);
		// A start of now is refused, because the start must be more than 24 hours ahead.
		pickDate(build, build.findViewById(R.id.activity_buildgame_startTime), now());
		assertEquals("比赛开始时间须晚于当前24小时", toast());
		pickDate(build, build.findViewById(R.id.activity_buildgame_startTime), now() + 3 * DAY);
		pickDate(build, build.findViewById(R.id.activity_buildgame_endTime), now() + 4 * DAY);
		click(build, R.id.activity_buildgame_saveBtn);
		// With no plan row filled in, the save is refused on the plan.
		assertEquals("赛事安排信息不完善", toast());
		assertTrue(!build.isFinishing());
	}

	@Test
	public void unstartedMatchIsEditedWithANewRewardAndTheListShowsIt() throws Exception {
		Activity home = signInCoach();
		String t = "改" + System.nanoTime();
		addMatch(home, t, now() + 3 * DAY, now() + 4 * DAY, 1);
		MyGameActivity games = openMyMatches(home);
		ListView unstarted = page(games, 0, t);
		rowView(unstarted, t).findViewById(R.id.view_item_match_edit).performClick();
		Intent edit = shadowOf(games).getNextStartedActivity();
		BuildGameActivity build = (BuildGameActivity) start(edit);
		assertEquals(t, ((TextView) build.findViewById(R.id.activity_buildgame_matchName)).getText().toString());
		// A save with no change is refused before anything is sent.
		click(build, R.id.activity_buildgame_saveBtn);
		assertEquals("没有需要修改的数据", toast());
		type(build, R.id.activity_buildgame_address, "新场馆" + t);
		ListView rewards = build.findViewById(R.id.activity_buildgame_rewardListView);
		// The footer adds a second reward row, which listRow then reaches at index 1.
		listFooter(rewards).performClick();
		View reward = listRow(build, R.id.activity_buildgame_rewardListView, 1);
		((TextView) reward.findViewById(R.id.item_build_game_reward_view_name)).setText("亚军");
		((TextView) reward.findViewById(R.id.item_build_game_reward_view_award)).setText("银牌");
		click(build, R.id.activity_buildgame_saveBtn);
		waitFor("the edit", () -> "赛事修改成功".equals(toast()));
		// The edit intent is the one the editor was started with, so the result goes back to
		// MyGameActivity as that request.
		shadowOf(games).receiveResult(edit, shadowOf(build).getResultCode(), shadowOf(build).getResultIntent());
		// Here row returns the row's index, so the wait requires the match to be on the page and
		// to show the new address.
		waitFor("the edited row", () -> row(unstarted, t) >= 0
				&& texts(rowView(unstarted, t)).contains("新场馆" + t));
		// The stored rewards must include the added prize name and award.
		String rewardsNow = adapter(unstarted).getItem(row(unstarted, t)).getRewards();
		assertTrue(rewardsNow, rewardsNow.contains("亚军") && rewardsNow.contains("银牌"));
	}

	@Test
	public void editingAMatchDeletedElsewhereFails() {
		Activity home = signInCoach();
		String t = "改删" + System.nanoTime();
		int id = addMatch(home, t, now() + 3 * DAY, now() + 4 * DAY, 1);
		MyGameActivity games = openMyMatches(home);
		rowView(page(games, 0, t), t).findViewById(R.id.view_item_match_edit).performClick();
		BuildGameActivity build = (BuildGameActivity) start(shadowOf(games).getNextStartedActivity());
		manage(home, "del", id, null); // deleted meanwhile on another device
		type(build, R.id.activity_buildgame_address, "新场馆" + t);
		click(build, R.id.activity_buildgame_saveBtn);
		// Saving after the match was deleted must end with the edit-failed toast.
		waitFor("the refusal", () -> "赛事修改失败".equals(toast()));
	}

	/** The footer ("add a row") of a plan or reward list. */
	static View listFooter(ListView list) {
		// The footer is the adapter's last position, count - 1.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}
}
