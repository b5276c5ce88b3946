/*
 * Drives a signed-in coach's timetable tab: the month calendar, the day's lesson list under it,
 * and the "+" menu that opens the add-lesson form or the lesson management screen, with that
 * form's drop-down lists and time wheels. Robolectric neither renders nor routes results. So the
 * helpers draw the calendar, dispatch raw touch events at computed cell positions, read the latest
 * popup window or dialog, and deliver results with receiveResult. Test data and checks go to the
 * backend through api as the signed-in coach, and several names carry a nanoTime suffix to stay
 * apart from earlier runs.
 */
package com.example.teacherapp.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.example.teacherapp.AppDriver;
import com.example.teacherapp.activity.AddClassTableActivity;
import com.example.teacherapp.activity.CoachClassManageActivity;
import com.example.teacherapp.view.MyTabWidget;
import com.example.teacherapp.view.calendarview.MonthDateView;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.teacherapp.R;

/** The month timetable and a day's lessons, adding a private lesson, managing private lessons. */
public class TimetableTest extends AppDriver {

	@Test
	public void tappedDayShowsTheWeekendClassOfTheMonth() {
		Activity home = signInCoach();
		MonthDateView calendar = openTimetable(home);
		Calendar day = Calendar.getInstance();
		int today = day.get(Calendar.DAY_OF_MONTH);
		// the seed class runs Saturdays 09:00-10:30 from 14 days ago: the next Saturday of this month, else the last one
		int next = today + (Calendar.SATURDAY - day.get(Calendar.DAY_OF_WEEK) + 7) % 7;
		// Calendar.SATURDAY is 7, so the step is how many days ahead Saturday falls: (7-4+7)%7 = 3
		// on a Wednesday, 0 on a Saturday. Past the month's end the Saturday a week earlier is
		// used: today 29, a Thursday, in a 30-day month gives 31, so day 24 is tapped.
		tapDay(calendar, next <= day.getActualMaximum(Calendar.DAY_OF_MONTH) ? next : next - 7);
		waitFor("the Saturday class", () -> rowWith(home.findViewById(R.id.lv_table_arrang), "少儿网球周末班") != null);
		assertTrue(texts(home.findViewById(R.id.lv_table_arrang)).contains("09:00-10:30"));
		// With a class shown, the no-lesson tip is hidden.
		assertEquals(View.GONE, home.findViewById(R.id.tv_table_arrang_tip).getVisibility());
	}

	@Test
	public void lessonBookedOnACardShowsOnTheTimetableAndDials() throws Exception {
		Activity home = signInCoach();
		String card = "私教卡" + System.nanoTime();
		// a lesson card of this coach; the stub's seed lets 赵强 buy 10 hours of every new card
		api("GameCoacher.coacher_insertSchool", "", "{\"school_type\":2,\"title\":\"" + card
				+ "\",\"classnumber\":\"10\",\"price\":\"100\",\"validity\":\"90\"}");
		openTimetable(home);
		Activity add = openMenu(home, R.id.ll_pt_menu_addtable);
		assertTrue(add instanceof AddClassTableActivity);
		firstCardsStudents(add);
		click(add, R.id.iv_addtrainclass_classCard);
		pick(card);
		// The click is repeated on each poll because the card's buyers arrive after the card is
		// picked, and the wait ends only once the popup lists 赵强.
		waitFor("the card's buyers", () -> {
			click(add, R.id.iv_addtrainclass_name);
			return popupList() != null && popupTexts().contains("赵强");
		});
		pick("赵强");
		// Picking the student fills in the phone stored for them.
		assertEquals("13900000003", texts(add.findViewById(R.id.edt_add_trainclasstime_phone)).get(0));
		setTimes(add, 20, 0, 21, 30);
		waitFor("the default address", () -> {
			click(add, R.id.tv_pick_address_fromsetting);
			return texts(add.findViewById(R.id.edt_addtrainclass_addr)).contains("北京市海淀区中关村大街1号网球场");
		});
		click(add, R.id.back_and_title_moreMenu);
		waitFor("saved", () -> texts(add.findViewById(R.id.tv_public_tip)).contains("私教课程添加成功"));
		// 90 minutes book 1.5 hours of the card
		String buyers = api("GameCoacher.class_card", "coacher_get_my_cardlist_student", "{\"scid\":" + cardId(card) + "}");
		// 10 hours less 1.5 leaves 8.5. The residue may come back as a string or a number, so both
		// forms pass.
		assertTrue(buyers, buyers.contains("\"residue\":\"8.5\"") || buyers.contains("\"residue\":8.5"));

		returnTo(home, add);
		ListView lessons = home.findViewById(R.id.lv_table_arrang);
		waitFor("the new lesson on today's list", () -> rowWith(lessons, "赵强") != null);
		assertTrue(texts(lessons).contains("20:00-21:30"));
		View row = rowWith(lessons, "赵强");
		// The row's phone item starts a dial intent, which is read from the shadow instead of
		// being launched.
		row.findViewById(R.id.tv_ta_ar_phone).performClick();
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000003", dial.getDataString());
	}

	@Test
	public void lessonFormRefusesMissingFieldsBadTimesAndTooFewHours() throws Exception {
		Activity home = signInCoach();
		openTimetable(home);
		Activity add = openMenu(home, R.id.ll_pt_menu_addtable);
		firstCardsStudents(add);
		click(add, R.id.iv_addtrainclass_classCard);
		pick("网球一对一私教");
		click(add, R.id.back_and_title_moreMenu);
		// With a card but no student, the save is refused on the name first, then on the address,
		// then on the times, and each fix moves the refusal on.
		assertEquals("学员姓名不能为空", tip(add));
		waitFor("the card's buyers", () -> {
			click(add, R.id.iv_addtrainclass_name);
			return popupList() != null && popupTexts().contains("陈静");
		});
		pick("陈静");
		click(add, R.id.back_and_title_moreMenu);
		assertEquals("教学地址不能为空", tip(add));
		type(add, R.id.edt_addtrainclass_addr, "体育馆");
		click(add, R.id.back_and_title_moreMenu);
		assertEquals("请选择上课时间", tip(add));

		// An end of 09:00 before a 10:00 start is refused by a toast as soon as the end wheels are
		// confirmed.
		setTimes(add, 10, 0, 9, 0);
		assertEquals("结束时间不能比开始时间小", toast());
		click(add, R.id.tv_add_trainclasstime_end);
		Calendar nextDay = Calendar.getInstance();
		nextDay.add(Calendar.DAY_OF_MONTH, 1);
		nextDay.set(Calendar.HOUR_OF_DAY, 9);
		nextDay.set(Calendar.MINUTE, 0);
		// The next day at 09:00 is after the start but on another day, and it is refused with a
		// different toast.
		turnWheels(nextDay);
		assertEquals("开始时间与结束时间必须同一天", toast());

		// 08:00-20:00 is 12 hours, more than the 10 the card has
		setTimes(add, 8, 0, 20, 0);
		click(add, R.id.back_and_title_moreMenu);
		waitFor("the refusal", () -> "添加失败，学员的课时不足".equals(tip(add)));
	}

	@Test
	public void handEnteredLessonIsListedInManageAndSwipeDeleted() throws Exception {
		Activity home = signInCoach();
		MonthDateView calendar = openTimetable(home);
		// on to the first month without lessons (the seed class ends in 60 days), for a lesson on its first day
		Calendar day = at(7, 0);
		day.set(Calendar.DAY_OF_MONTH, 1);
		// At most six swipes, and the loop stops on the first month whose public tip shows the
		// no-lesson text.
		for (int i = 0; i < 6 && !texts(home.findViewById(R.id.ll_public_tip)).contains("尚没有课程安排"); i++) {
			nextMonth(calendar);
			day.add(Calendar.MONTH, 1);
		}
		Activity add = openMenu(home, R.id.ll_pt_menu_addtable);
		String name = "学员" + System.nanoTime() % 100000;
		waitFor("the students", () -> {
			click(add, R.id.iv_addtrainclass_name);
			return popupList() != null && popupTexts().contains("添加其他学员");
		});
		pick("添加其他学员");
		type(add, R.id.edt_add_trainclasstime_name, name);
		// A five-digit phone is accepted by the form and refused later by the dial item.
		type(add, R.id.edt_add_trainclasstime_phone, "12345");
		type(add, R.id.edt_addtrainclass_addr, "北京市海淀区学院路30号体育馆");
		click(add, R.id.tv_add_trainclasstime_str);
		turnWheels(day);
		// The end is 08:00 the same day, one hour after the start.
		day.set(Calendar.HOUR_OF_DAY, 8);
		click(add, R.id.tv_add_trainclasstime_end);
		turnWheels(day);
		click(add, R.id.back_and_title_moreMenu);
		waitFor("saved", () -> "私教课程添加成功".equals(tip(add)));
		returnTo(home, add);
		ListView lessons = home.findViewById(R.id.lv_table_arrang);
		waitFor("the lesson on the month's first day", () -> rowWith(lessons, name) != null);

		Activity manage = openMenu(home, R.id.ll_pt_menu_manage);
		assertTrue(manage instanceof CoachClassManageActivity);
		View tabs = manage.findViewById(R.id.ll_pcm_topcontent);
		// The value that contrast gives for the selected tab's text colour against the tab bar's
		// background must be at least 3.
		assertTrue(contrast(((TextView) manage.findViewById(R.id.tv_pcm_privateTeacher)).getCurrentTextColor(), tabs.getBackground(), 0.25f) >= 3);
		ListView list = manage.findViewById(R.id.pslv_coachclass_manage);
		waitFor("the lesson in the list", () -> rowWith(list, name) != null);
		ViewGroup row = (ViewGroup) rowWith(list, name);
		assertTrue(texts(row).contains("地点：北京市海淀区学院路30号体育馆"));
		row.findViewById(R.id.tv_cci_phonenum).performClick();
		assertEquals("电话号码不合法", toast());
		// the swipe uncovers the row's delete item
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_comfort__forask).performClick();
		waitFor("deleted", () -> texts(manage.findViewById(R.id.tv_public_tip)).contains("删除成功"));
		// The list is laid out again so the deleted row is no longer among its children.
		shadowOf(list).populateItems();
		assertTrue(rowWith(list, name) == null);
		// The server's lesson listing confirms the delete.
		assertFalse(api("GameCoacher.class_card", "coacher_get_classcard_arrange", "").contains(name));
		click(manage, R.id.tv_pcm_trainClass);
		assertTrue(contrast(((TextView) manage.findViewById(R.id.tv_pcm_trainClass)).getCurrentTextColor(), tabs.getBackground(), 0.75f) >= 3);

		// back on the timetable, the month is loaded again: it has no lesson left
		click(manage, R.id.iv_pcm_back);
		shadowOf(home).receiveResult(manage.getIntent(), shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());
		// The month reload is waited out, until the latest dialog closes, before the list is
		// checked.
		waitFor("the month loaded again", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(rowWith(lessons, name) == null);
	}

	@Test
	public void secondLessonAfterASaveAsksForNewTimes() throws Exception {
		Activity home = signInCoach();
		openTimetable(home);
		Activity add = openMenu(home, R.id.ll_pt_menu_addtable);
		waitFor("the students", () -> {
			click(add, R.id.iv_addtrainclass_name);
			return popupList() != null && popupTexts().contains("添加其他学员");
		});
		pick("添加其他学员");
		String first = "学员" + System.nanoTime() % 100000, second = first + "乙";
		type(add, R.id.edt_add_trainclasstime_name, first);
		type(add, R.id.edt_add_trainclasstime_phone, "13900000009");
		type(add, R.id.edt_addtrainclass_addr, "体育馆");
		setTimes(add, 6, 0, 7, 0);
		click(add, R.id.back_and_title_moreMenu);
		waitFor("saved", () -> "私教课程添加成功".equals(tip(add)));

		// the save cleared the form, times included: without new times nothing is booked
		type(add, R.id.edt_add_trainclasstime_name, second);
		type(add, R.id.edt_add_trainclasstime_phone, "13900000009");
		type(add, R.id.edt_addtrainclass_addr, "体育馆");
		click(add, R.id.back_and_title_moreMenu);
		// The form is refused for the missing times, and the server lists only the first lesson.
		assertEquals("请选择上课时间", tip(add));
		String lessons = api("GameCoacher.class_card", "coacher_get_classcard_arrange", "");
		assertTrue(lessons.contains(first));
		assertFalse(lessons, lessons.contains(second));
	}

	// ---------------------------------------------------------------- helpers

	static MonthDateView openTimetable(Activity home) {
		((MyTabWidget) home.findViewById(R.id.activity_home_tabContainor)).getChildAt(2).performClick();
		waitFor("the timetable", () -> home.findViewById(R.id.mdv_table) != null);
		MonthDateView calendar = home.findViewById(R.id.mdv_table);
		// Touch positions are computed from the calendar's size, so it must be laid out first.
		waitFor("the calendar laid out", () -> calendar.getWidth() > 0);
		// Robolectric does not render: the screen draws the calendar as a device would
		picture(calendar);
		return calendar;
	}

	/** Taps the cell of a day of the month shown (Sunday first, 7 columns, 16dp side margins). */
	static void tapDay(MonthDateView calendar, int day) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		// Cell index in a Sunday-first grid, where DAY_OF_WEEK of the first is 1 for Sunday: a
		// month starting on a Wednesday (4) puts day 10 at cell 9+3 = 12, which is row 1, column
		// 5.
		int cell = day - 1 + c.get(Calendar.DAY_OF_WEEK) - 1;
		float density = calendar.getResources().getDisplayMetrics().density;
		float column = (calendar.getWidth() - 32 * density) / 7f;
		// Rows the month spans: a 31-day month starting on a Wednesday needs (31+4-2)/7+1 = 5.
		int rows = (c.getActualMaximum(Calendar.DAY_OF_MONTH) + c.get(Calendar.DAY_OF_WEEK) - 2) / 7 + 1;
		// The grid takes the height below a 58dp top band, split evenly among the rows.
		float row = (calendar.getHeight() - 58 * density) / rows;
		// x is the centre of the column, measured after the left margin. y is counted up from the
		// bottom, so cell 12 in 5 rows sits 3.5 row heights above the bottom edge.
		float x = 16 * density + (cell % 7 + 0.5f) * column, y = calendar.getHeight() - (rows - cell / 7 - 0.5f) * row;
		long t = SystemClock.uptimeMillis();
		// A down and an up at one point, 50ms apart, make a tap.
		calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		picture(calendar);
	}

	/** Swipes the calendar on to the next month (once the month shown is loaded) and waits for that month's lessons. */
	static void nextMonth(MonthDateView calendar) {
		waitFor("the month's lessons", () -> !ShadowDialog.getLatestDialog().isShowing());
		float y = calendar.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A right-to-left drag from 80% to 20% of the width, at mid-height, moves the calendar to
		// the next month.
		calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, calendar.getWidth() * 0.8f, y, 0));
		calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, calendar.getWidth() * 0.2f, y, 0));
		picture(calendar);
		waitFor("the month's lessons", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Opens the timetable's "+" menu and one of its entries, and returns the screen that entry starts. */
	static Activity openMenu(Activity home, int entry) {
		home.findViewById(R.id.iv_table_add).performClick();
		// The menu is the latest popup window the application has shown.
		PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
		menu.getContentView().findViewById(entry).performClick();
		return follow(home);
	}

	/** Finishes a screen the timetable started for a result, and hands the result back. */
	static void returnTo(Activity home, Activity screen) {
		screen.findViewById(R.id.back_and_title_header_backImg).performClick();
		// The back item must finish the screen before its result is handed back.
		assertTrue(screen.isFinishing());
		shadowOf(home).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/**
	 * Null when no popup has been shown or the latest one is closed; otherwise the list with id
	 * lv_address inside it.
	 */
	static ListView popupList() {
		PopupWindow p = shadowOf(app()).getLatestPopupWindow();
		return p == null || !p.isShowing() ? null : (ListView) p.getContentView().findViewById(R.id.lv_address);
	}

	static java.util.List<String> popupTexts() {
		java.util.List<String> out = new java.util.ArrayList<>();
		// Needs a popup to be showing: with none, popupList gives null and the loop fails.
		ListView list = popupList();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each item is turned into text with String.valueOf, so entries are matched by their
			// toString.
			out.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return out;
	}

	/** The form picks the first card and asks for its students: another card is picked once they have come. */
	static void firstCardsStudents(Activity add) {
		waitFor("the first card's students", () -> !"请选择学员".equals(String.valueOf(
				((android.widget.TextView) add.findViewById(R.id.edt_add_trainclasstime_name)).getHint())));
	}

	/** Picks an entry of the drop-down list that is showing. */
	static void pick(String text) {
		ListView list = popupList();
		// The index among the adapter's items is used as both position and id.
		int i = popupTexts().indexOf(text);
		assertTrue(text + " in " + popupTexts(), i >= 0);
		list.performItemClick(null, i, i);
	}

	/** Picks today's start and end times on the wheels. */
	static void setTimes(Activity add, int h1, int m1, int h2, int m2) {
		click(add, R.id.tv_add_trainclasstime_str);
		turnWheels(at(h1, m1));
		click(add, R.id.tv_add_trainclasstime_end);
		turnWheels(at(h2, m2));
	}

	static Calendar at(int h, int m) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, h);
		c.set(Calendar.MINUTE, m);
		return c;
	}

	/** Turns the wheels of the time picker that is showing and confirms. */
	static void turnWheels(Calendar c) {
		View picker = shadowOf(app()).getLatestPopupWindow().getContentView();
		// The year wheel starts five years before the current year, so this year is item 5. The
		// month and day wheels are zero-based, while hour and minute take their values as they
		// are.
		int firstYear = Calendar.getInstance().get(Calendar.YEAR) - 5;
		((com.example.teacherapp.view.timePicker.WheelView) picker.findViewById(R.id.year)).setCurrentItem(c.get(Calendar.YEAR) - firstYear);
		((com.example.teacherapp.view.timePicker.WheelView) picker.findViewById(R.id.month)).setCurrentItem(c.get(Calendar.MONTH));
		((com.example.teacherapp.view.timePicker.WheelView) picker.findViewById(R.id.day)).setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
		((com.example.teacherapp.view.timePicker.WheelView) picker.findViewById(R.id.hour)).setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
		((com.example.teacherapp.view.timePicker.WheelView) picker.findViewById(R.id.min)).setCurrentItem(c.get(Calendar.MINUTE));
		picker.findViewById(R.id.btnSubmit22).performClick();
	}

	static String tip(Activity a) {
		// Unlike the map screen's tip, this text is read whether or not it is shown.
		return ((android.widget.TextView) a.findViewById(R.id.tv_public_tip)).getText().toString();
	}

	/** The list row (as laid out) that shows the text, or null. */
	static View rowWith(ListView list, String text) {
		// Rows are laid out first, and only rows currently among the list's children are searched.
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Data for a test, made on the stub as the coach who is signed in (what the coach did elsewhere). */
	static String api(String method, String act, String param, String... extra) throws Exception {
		// Extra strings follow act as further name-value pairs, such as scid and an id.
		List<String> fields = new ArrayList<>(List.of("act", act));
		fields.addAll(List.of(extra));
		// The call is made with the signed-in user's uid and session key, so a user must be signed
		// in, and the JSON answer comes back as text.
		return backendCall(UserManager.getIntance().getUserInfo().getUid() + "",
				UserManager.getIntance().getUserSessionKey(), method, param, fields.toArray(new String[0])).toString();
	}

	static int cardId(String title) throws Exception {
		com.google.gson.JsonArray cards = com.google.gson.JsonParser.parseString(
				api("GameCoacher.class_card", "coacher_get_my_cardlist", "{\"pageno\":\"-1\"}")).getAsJsonObject().getAsJsonArray("data");
		for (com.google.gson.JsonElement e : cards) {
			if (e.getAsJsonObject().get("title").getAsString().equals(title)) {
				// The first card with the exact title gives its scid; if none matches, an
				// AssertionError is thrown.
				return e.getAsJsonObject().get("scid").getAsInt();
			}
		}
		throw new AssertionError("no card " + title);
	}
}
