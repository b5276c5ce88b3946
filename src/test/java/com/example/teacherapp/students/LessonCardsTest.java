/*
 * Sets up lesson cards through the API and then checks what the coach's screens show. The first
 * test records a two-hour lesson of class_num 2 for the card's first buyer. It then follows the
 * card list to the buyer list, the dial intent, and the attendance detail. The second test opens
 * the detail of a buyer with no lessons and expects the no-record tip.
 */
package com.example.teacherapp.students;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import com.example.teacherapp.activity.AttendClassDetailActivity;
import com.example.teacherapp.activity.StudentsListActivity;
import com.google.gson.JsonObject;
import com.torritix.teacherapp.R;

/** Lesson cards with their buyers, and one buyer's card detail and attendance. */
public class LessonCardsTest extends StudentsDriver {

	@Test
	public void cardBuyerShowsHoursLeftAndAttendance() {
		Activity home = signInCoach();
		String title = unique("网球私教卡");
		int scid = newCard(title);
		// Takes the first entry of the new card's buyer list, so the card must already have a
		// buyer.
		JsonObject buyer = api("GameCoacher.class_card", "{\"scid\":" + scid + "}", "act", "coacher_get_my_cardlist_student")
				.getAsJsonArray("data").get(0).getAsJsonObject();
		// Unix seconds three days back; the lesson ends 7200 s, two hours, later.
		long start = System.currentTimeMillis() / 1000 - 3 * 86400;
		assertEquals(0, api("GameCoacher.class_card", "{\"class_card_id\":" + buyer.get("class_card_id").getAsInt()
				+ ",\"class_num\":2,\"s_time\":" + start + ",\"e_time\":" + (start + 7200)
				+ ",\"address\":\"海淀体育馆3号场\"}", "act", "coacher_add_classcard_student").get("ret").getAsInt());

		Activity manage = memberManage(home);
		ListView cards = list(manage, R.id.privateTeacherlistview);
		int i = waitRow(cards, title);
		assertTrue(rowTexts(cards, i).contains("1人已报名"));
		tapRow(cards, i);
		Activity students = follow(manage);
		assertTrue(students instanceof StudentsListActivity);

		ListView buyers = list(students, R.id.plv_studentslist);
		int j = waitRow(buyers, "赵强");
		View row = row(buyers, j);
		// Matches the 10课时 total shown in the detail less the 2 recorded: 10 − 2 = 8.
		assertTrue(texts(row).contains("剩8个小时"));
		row.findViewById(R.id.iv_student_telephone).performClick();
		// The dial intent is captured rather than run, so its action and tel: data can be checked.
		Intent dial = shadowOf(students).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000003", dial.getDataString());

		row.findViewById(R.id.tv_student_2detailinfo).performClick();
		Activity detail = follow(students);
		assertTrue(detail instanceof AttendClassDetailActivity);
		// The detail screen reuses the plv_studentslist id for its list of lessons.
		ListView lessons = list(detail, R.id.plv_studentslist);
		waitRow(lessons, "海淀体育馆3号场");
		assertTrue(texts(detail).containsAll(java.util.Arrays.asList("赵强", "13900000003", "10课时")));
	}

	@Test
	public void cardWithoutLessonsSaysNoAttendanceYet() {
		Activity home = signInCoach();
		String title = unique("网球体验卡");
		newCard(title);
		Activity manage = memberManage(home);
		ListView cards = list(manage, R.id.privateTeacherlistview);
		tapRow(cards, waitRow(cards, title));
		Activity students = follow(manage);
		ListView buyers = list(students, R.id.plv_studentslist);
		row(buyers, waitRow(buyers, "赵强")).findViewById(R.id.tv_student_2detailinfo).performClick();
		Activity detail = follow(students);
		// The tip is waited for, since it turns visible only after the empty answer arrives.
		waitFor("the no-record tip", () -> detail.findViewById(R.id.tv_attendclass_tip).getVisibility() == View.VISIBLE);
		assertTrue(texts(detail).contains("暂时没有上课记录"));
	}
}
