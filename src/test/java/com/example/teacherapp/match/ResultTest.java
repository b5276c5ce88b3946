/*
 * Checks the result editors of a running match's stages against what the server stores. stages
 * opens the result list from the match detail, and openStage clicks a stage and returns the intent
 * it started for a result. results and stageResult read the match's game_over back from the server
 * as r_type followed by the teams. The first stage opens the normal editor and the last opens the
 * final editor; before a stage is reopened, tests feed the editor's result back to the list with
 * receiveResult.
 */
package com.example.teacherapp.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import com.example.teacherapp.activity.AddFinalMatchResultAty;
import com.example.teacherapp.activity.GameResultEditNomalActivity;
import com.example.teacherapp.activity.GameResultListActivity;
import com.example.teacherapp.activity.MyGameActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;

/** Results of a normal stage, the final placings and special awards. */
public class ResultTest extends MatchDriver {

	/** The detail of a running match → 赛事结果, once it lists the stages. */
	static GameResultListActivity stages(Activity home, String title) {
		MyGameActivity games = openMyMatches(home);
		ListView running = page(games, 1, title);
		clickRow(running, title);
		Activity detail = follow(games);
		click(detail, R.id.activity_match_detail_matchAddResult);
		GameResultListActivity stages = (GameResultListActivity) follow(detail);
		// Each row is matched by how its text ends, since a row may carry more text before the
		// stage name. Exactly two rows must be stage rows.
		assertEquals(2, rows(list(stages)).stream().filter(s -> s.endsWith("初赛") || s.endsWith("决赛")).count());
		return stages;
	}

	static ListView list(Activity stages) {
		// The result list reuses the photo list's view id.
		return ((PullToRefreshListView) stages.findViewById(R.id.lv_gamephoto_list)).getRefreshableView();
	}

	/** Clicks a stage (position 1 is the earliest) and starts the editor it opens. */
	static ShadowActivity.IntentForResult openStage(Activity stages, int position) {
		list(stages).performItemClick(null, position, 0);
		// Nothing is started here. Tests start the returned intent themselves and keep it so they
		// can deliver the result back to the list.
		return shadowOf(stages).getNextStartedActivityForResult();
	}

	/** The labels of the stage's teams. */
	static List<String> labels(Activity edit) {
		return texts(edit.findViewById(R.id.ll_gr_nomal_addcontent));
	}

	static void addTeam(Activity edit, String team) {
		type(edit, R.id.edt_gr_nomal, team);
		click(edit, R.id.iv_gr_nomal_addteam);
	}

	/** The results the server keeps for the match (its game_over, parsed). */
	static JsonObject results(Activity any, int id) {
		// list_starting is sent without a match id; the match with this sys_id is then picked out
		// of the list it returns.
		for (JsonElement e : manage(any, "list_starting", 0, null).getAsJsonArray("data")) {
			JsonObject m = e.getAsJsonObject();
			if (m.get("sys_id").getAsInt() == id) {
				String over = m.get("game_over").getAsString();
				// An empty game_over gives null.
				return over.isEmpty() ? null : JsonParser.parseString(over).getAsJsonObject();
			}
		}
		throw new AssertionError("no match " + id);
	}

	/** The result of one stage: its r_type and teams. */
	static List<String> stageResult(JsonObject results, String stage) {
		for (JsonElement e : results.getAsJsonArray("result_data")) {
			JsonObject r = e.getAsJsonObject();
			if (r.get("r_name").getAsString().equals(stage)) {
				List<String> out = new java.util.ArrayList<>();
				out.add(r.get("r_type").getAsString());
				// For example, a normal stage saved with one team gives ["nomal", "朝阳队"]. A final
				// gives "final" followed by each placing and award as a "name：team" string.
				r.getAsJsonArray("r_team").forEach(x -> out.add(x.getAsString()));
				return out;
			}
		}
		// A stage with no saved result gives null, not an empty list.
		return null;
	}

	@Test
	public void aNormalStagesTeamsAreEnteredAndShownAgain() {
		Activity home = signInCoach();
		String t = "果" + System.nanoTime();
		int id = addMatch(home, t, now() - DAY, now() + DAY, 2);
		GameResultListActivity stages = stages(home, t);
		ShadowActivity.IntentForResult open = openStage(stages, 1);
		assertEquals(GameResultEditNomalActivity.class.getName(), open.intent.getComponent().getClassName());
		Activity edit = start(open.intent);
		assertTrue(texts(edit).contains("初赛"));
		assertFalse(edit.findViewById(R.id.btn_gr_nomal_save).isEnabled());

		click(edit, R.id.iv_gr_nomal_addteam);
		assertEquals("请先输入比赛项目再添加", toast());
		// Adding with an empty input is refused with a toast and adds no label.
		assertTrue(labels(edit).isEmpty());

		addTeam(edit, "海淀队");
		addTeam(edit, "朝阳队");
		assertEquals(Arrays.asList("海淀队", "朝阳队"), labels(edit));
		((android.view.ViewGroup) edit.findViewById(R.id.ll_gr_nomal_addcontent)).getChildAt(0)
				.findViewById(R.id.iv_lable_delete).performClick();
		assertEquals(Arrays.asList("朝阳队"), labels(edit));
		// Once the labels change, save is enabled.
		assertTrue(edit.findViewById(R.id.btn_gr_nomal_save).isEnabled());
		click(edit, R.id.btn_gr_nomal_save);
		waitFor("the save", edit::isFinishing);
		assertEquals("赛事结果添加成功", toast());
		assertEquals(Arrays.asList("nomal", "朝阳队"), stageResult(results(home, id), "初赛"));

		// the list keeps the saved results for the next editor
		shadowOf(stages).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		// The reopened editor shows the saved team, and save is disabled again because nothing has
		// changed.
		Activity again = start(openStage(stages, 1).intent);
		assertEquals(Arrays.asList("朝阳队"), labels(again));
		assertFalse(again.findViewById(R.id.btn_gr_nomal_save).isEnabled());
	}

	@Test
	public void aStageNotOverOrAMatchGoneCannotBeSaved() {
		Activity home = signInCoach();
		String t = "未完" + System.nanoTime();
		// With arrange dates [start, start + 3600], stage one falls at now − 600, already past.
		// Stage two falls at now + 3000, still ahead.
		int id = addMatch(home, t, now() - 600, now() + DAY, 2);
		GameResultListActivity stages = stages(home, t);
		// Position 2 is the stage whose time has not come, so the click only shows a toast and
		// starts nothing.
		list(stages).performItemClick(null, 2, 0);
		assertEquals("阶段赛事未结束，尚不能编辑", toast());
		assertNull(shadowOf(stages).getNextStartedActivity());

		Activity edit = start(openStage(stages, 1).intent);
		addTeam(edit, "海淀队");
		manage(home, "del", id, null); // deleted meanwhile on another device
		click(edit, R.id.btn_gr_nomal_save);
		waitFor("the refusal", () -> "赛事结果添加失败".equals(toast()));
		// After the server refuses, the editor stays open.
		assertFalse(edit.isFinishing());
	}

	@Test
	public void finalPlacingsAndSpecialAwardsAreEntered() {
		Activity home = signInCoach();
		String t = "决" + System.nanoTime();
		int id = addMatch(home, t, now() - DAY, now() + DAY, 2);
		GameResultListActivity stages = stages(home, t);
		ShadowActivity.IntentForResult open = openStage(stages, 2);
		assertEquals(AddFinalMatchResultAty.class.getName(), open.intent.getComponent().getClassName());
		Activity fin = start(open.intent);
		assertTrue(texts(fin).contains("决赛结果"));

		type(fin, R.id.edt_gr_final_1, "海淀队");
		type(fin, R.id.edt_gr_final_2, "朝阳队");
		click(fin, R.id.btn_gr_nomal_save);
		// Saving with only two of the top three places filled is refused.
		assertEquals("请输入前三名的队伍", toast());
		type(fin, R.id.edt_gr_final_3, "西城队");

		// a special award row: a second one waits until the first is filled
		ListView awards = fin.findViewById(R.id.ll_gr_final_listview);
		footer(awards).performClick();
		// The second click is refused while the first award row is still empty.
		footer(awards).performClick();
		assertEquals("请完善已添加的项后重试", toast());
		// The award's name and winner are set directly on the row's text views.
		View row = awardRow(awards, 0);
		((TextView) row.findViewById(R.id.item_build_game_reward_view_name)).setText("最佳风尚奖");
		((TextView) row.findViewById(R.id.item_build_game_reward_view_award)).setText("东城队");

		click(fin, R.id.btn_gr_nomal_save);
		waitFor("the save", fin::isFinishing);
		assertEquals("赛事结果添加成功", toast());
		assertEquals(Arrays.asList("final", "冠军：海淀队", "亚军：朝阳队", "季军：西城队", "最佳风尚奖：东城队"),
				stageResult(results(home, id), "决赛"));

		// opened again, the form holds what was saved, and nothing changed is not sent
		shadowOf(stages).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(fin).getResultIntent());
		Activity again = start(openStage(stages, 2).intent);
		assertEquals("海淀队", ((TextView) again.findViewById(R.id.edt_gr_final_1)).getText().toString());
		assertEquals("西城队", ((TextView) again.findViewById(R.id.edt_gr_final_3)).getText().toString());
		View saved = awardRow(again.findViewById(R.id.ll_gr_final_listview), 0);
		assertEquals(Arrays.asList("最佳风尚奖", "东城队"), texts(saved));
		click(again, R.id.btn_gr_nomal_save);
		// Saving an unchanged final is refused with a toast, and the editor stays open.
		assertEquals("数据没有变化，不需要保存", toast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void stagesOnTheSameDayKeepTheirOwnResults() {
		Activity home = signInCoach();
		String t = "同日" + System.nanoTime();
		int id = addMatch(home, t, now() - DAY, now() + DAY, 2);
		java.util.HashMap<String, Object> p = new java.util.HashMap<>();
		// Both stages get the same timestamp, a day back, so both are past and share one date.
		p.put("arrange", "{\"jdate\":[" + (now() - DAY) + "," + (now() - DAY) + "],\"jname\":[\"初赛\",\"决赛\"]}");
		manage(home, "edit", id, p);
		GameResultListActivity stages = stages(home, t);
		ShadowActivity.IntentForResult open = openStage(stages, 2);
		Activity fin = start(open.intent);
		type(fin, R.id.edt_gr_final_1, "海淀队");
		type(fin, R.id.edt_gr_final_2, "朝阳队");
		type(fin, R.id.edt_gr_final_3, "西城队");
		click(fin, R.id.btn_gr_nomal_save);
		waitFor("the final's save", fin::isFinishing);
		shadowOf(stages).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(fin).getResultIntent());

		// the other stage of that day opens empty, and saving it keeps the final as it was
		open = openStage(stages, 1);
		Activity edit = start(open.intent);
		// The normal stage opens empty, even though the final on the same day already has results.
		assertTrue(labels(edit).isEmpty());
		addTeam(edit, "东城队");
		click(edit, R.id.btn_gr_nomal_save);
		waitFor("the stage's save", edit::isFinishing);
		// Saving the normal stage leaves the final's placings as they were.
		assertEquals(Arrays.asList("final", "冠军：海淀队", "亚军：朝阳队", "季军：西城队"),
				stageResult(results(home, id), "决赛"));

		// the final opens with its own placings, and saving it keeps the stage
		shadowOf(stages).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		Activity again = start(openStage(stages, 2).intent);
		assertEquals("海淀队", ((TextView) again.findViewById(R.id.edt_gr_final_1)).getText().toString());
		type(again, R.id.edt_gr_final_1, "丰台队");
		click(again, R.id.btn_gr_nomal_save);
		waitFor("the final's second save", again::isFinishing);
		// Saving a changed final keeps the normal stage's team.
		assertEquals(Arrays.asList("nomal", "东城队"), stageResult(results(home, id), "初赛"));
	}

	/** The "add award" footer, laid out below the award rows. */
	static View footer(ListView awards) {
		// The adapter count includes the footer, so once every item is laid out the last child is
		// the footer.
		waitFor("the award list", () -> awards.getChildCount() == awards.getAdapter().getCount());
		return awards.getChildAt(awards.getChildCount() - 1);
	}

	static View awardRow(ListView awards, int index) {
		waitFor("award row " + index, () -> awards.getChildCount() == awards.getAdapter().getCount()
				&& awards.getChildCount() > index + 1);
		return awards.getChildAt(index);
	}
}
