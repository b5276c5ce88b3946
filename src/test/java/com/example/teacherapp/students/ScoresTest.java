/*
 * Covers scoring students by number and by stopwatch, and one student's results page. sportMenu
 * opens a student's sport popup and waits for it to load. numberDialog picks the sport that is
 * scored by number. The timed score goes through GradeByTimeAty, whose result is handed back by
 * hand. studentWithScores adds a student and enters scores over the API before results opens that
 * student's page. Other tests check that a lone decimal point is refused and that a student with
 * no scores sees the no-data text.
 */
package com.example.teacherapp.students;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.example.teacherapp.activity.GradeByTimeAty;
import com.example.teacherapp.activity.MarksListActivity;
import com.example.teacherapp.activity.MyResultActivity;
import com.example.teacherapp.view.GradeSportTypeMenu;
import com.google.gson.JsonElement;
import com.torritix.teacherapp.R;

/** Scoring students by number and by time, and one student's results by sport. */
public class ScoresTest extends StudentsDriver {

	/** Taps the student's row and waits for the sport menu of the popup. */
	private static GradeSportTypeMenu sportMenu(Activity marks, ListView rows, String name) {
		// tapRow opens the popup; field reads the activity's menu so its lists can be reached.
		tapRow(rows, waitRow(rows, name));
		GradeSportTypeMenu menu = field(marks, "menu");
		ListView first = menu.findViewById(R.id.window_grade_sport_type_firstMenu);
		// The first list must hold its three sport types before any item is picked.
		waitFor("the sport types", () -> first.getAdapter().getCount() == 3);
		return menu;
	}

	/** The scoring screen of a new class of the signed-in coach. */
	private static Activity marksOfANewClass() {
		Activity home = signInCoach();
		String title = unique("打分网球班");
		newClass(title);
		Activity detail = classDetail(home, title);
		// In the class detail, this title-bar button opens the scoring screen.
		click(detail, R.id.back_and_title_moreMenu);
		return follow(detail);
	}

	/** The score-by-number dialog of a student, for the sport scored by number. */
	private static Dialog numberDialog(Activity marks, ListView rows, String name) {
		GradeSportTypeMenu menu = sportMenu(marks, rows, name);
		((ListView) menu.findViewById(R.id.window_grade_sport_type_firstMenu)).performItemClick(null, 1, 1);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void scoreOneStudentByNumberAndAnotherByTime() {
		Activity marks = marksOfANewClass();
		assertTrue(marks instanceof MarksListActivity);
		ListView rows = list(marks, R.id.listview_marks);
		Dialog number = numberDialog(marks, rows, "李明");
		assertTrue(texts(number.getWindow().getDecorView()).contains("个"));
		((TextView) number.findViewById(R.id.dialog_add_grade_by_number_numEdit)).setText("120");
		number.findViewById(R.id.dialog_add_grade_by_number_saveBtn).performClick();
		// The saved 120 is shown as a double, 120.0, with the 个 unit.
		waitRow(rows, "最新成绩:120.0个");

		GradeSportTypeMenu menu = sportMenu(marks, rows, "王芳");
		((ListView) menu.findViewById(R.id.window_grade_sport_type_secondMenu)).performItemClick(null, 0, 0);
		Intent open = shadowOf(marks).getNextStartedActivity();
		Activity watch = start(open);
		assertTrue(watch instanceof GradeByTimeAty);
		click(watch, R.id.activity_grade_by_time_startBtn);
		TextView seconds = watch.findViewById(R.id.activity_grade_by_time_second_timeText);
		// The length check keeps parseInt from failing while the seconds text is still empty.
		waitFor("the stopwatch to pass a second", () -> seconds.getText().length() > 0
				&& Integer.parseInt(seconds.getText().toString()) >= 1);
		click(watch, R.id.activity_grade_by_time_endBtn);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_add_grade_by_time_saveBtn).performClick();
		waitFor("the time score to be saved", watch::isFinishing);
		Intent result = shadowOf(watch).getResultIntent();
		shadowOf(marks).receiveResult(open, Activity.RESULT_OK, result);
		// The row must show the returned double as printed, e.g. 1.0 then 秒; −1 stands in if the
		// extra is missing.
		waitRow(rows, "最新成绩:" + result.getDoubleExtra("score", -1) + "秒");
	}

	@Test
	public void aScoreOfOnlyADecimalPointIsRefusedAndTheScreenStays() {
		Activity marks = marksOfANewClass();
		ListView rows = list(marks, R.id.listview_marks);
		Dialog number = numberDialog(marks, rows, "李明");
		((TextView) number.findViewById(R.id.dialog_add_grade_by_number_numEdit)).setText(".");
		number.findViewById(R.id.dialog_add_grade_by_number_saveBtn).performClick();
		// The refusal toast is read at once, with no wait.
		assertEquals("请输入有效的成绩", toast());
		assertFalse(marks.isFinishing());
		// Proves the refused score was not saved to the row.
		assertFalse(texts(row(rows, waitRow(rows, "李明"))).toString().contains("最新成绩:"));
	}

	/** A new student of the class (by phone), with the given scores "item/subitem/score"; the student's uid. */
	private static int studentWithScores(int scid, String name, String... scores) {
		String phone = newPhone();
		api("GameCoacher.coacher_takestudent", "{\"uname\":\"" + phone + "\",\"unickname\":\"" + name + "\"}",
				"act", "", "scid", String.valueOf(scid));
		// Stays 0 unless a listed student's uname equals the new phone.
		int uid = 0;
		// pageno -1 asks for the class's student list, which is scanned for the new phone.
		for (JsonElement s : api("GameCoacher.coacher_getStudentList", "{\"scid\":\"" + scid + "\",\"pageno\":-1}")
				.getAsJsonArray("data")) {
			if (s.getAsJsonObject().get("uname").getAsString().equals(phone)) {
				uid = s.getAsJsonObject().get("uid").getAsInt();
			}
		}
		for (String score : scores) {
			// Each score is "item/subitem/score". A 0 subitem leaves sport_subitem_id out, so
			// "2/0/130" sends item 2 with score 130 only. "1/11/14.5" also sends subitem 11.
			String[] f = score.split("/");
			api("GameCoacher.user_score", "{\"user_id\":" + uid + ",\"sport_item_id\":" + f[0]
					+ (f[1].equals("0") ? "" : ",\"sport_subitem_id\":" + f[1]) + ",\"score\":" + f[2] + "}",
					"act", "type_in_user_score");
		}
		return uid;
	}

	private static Activity results(Activity home, String title, String name) {
		Activity detail = classDetail(home, title);
		ListView rows = list(detail, R.id.listview_trainclassDetail);
		// The more-info icon of the student's row opens that student's results.
		row(rows, waitRow(rows, name)).findViewById(R.id.image_moreinfo_trainclassDetail).performClick();
		Activity result = follow(detail);
		assertTrue(result instanceof MyResultActivity);
		return result;
	}

	@Test
	public void studentResultsByItemWithBestAndWorst() {
		Activity home = signInCoach();
		String title = unique("成绩网球班");
		int scid = newClass(title);
		studentWithScores(scid, "孙悦", "2/0/100", "2/0/130", "1/11/14.5");
		Activity result = results(home, title, "孙悦");
		// The first page shows both scores of item 2, 130 and 100; 电话 must not appear on it.
		waitFor("the rope-skipping page", () -> texts(result).containsAll(java.util.Arrays.asList("跳绳", "田径", "130", "100")));
		assertFalse(texts(result).contains("电话"));

		LinearLayout tabs = result.findViewById(R.id.hll_myresult_tabcontent);
		// The second tab shows the other item, where subitem 11 is shown as 100米 with 14.5.
		tabs.getChildAt(1).performClick();
		waitFor("the 100 m page", () -> texts(result).containsAll(java.util.Arrays.asList("100米", "14.5")));
	}

	@Test
	public void studentWithoutResultsSaysNoData() {
		Activity home = signInCoach();
		String title = unique("新生网球班");
		int scid = newClass(title);
		// No scores are passed, so the student has no results at all.
		studentWithScores(scid, "周航");
		Activity result = results(home, title, "周航");
		waitFor("the no-data text", () -> result.findViewById(R.id.tv_myresult_nodata).getVisibility() == View.VISIBLE);
	}
}
