/*
 * Drives the coach's training-class screens from the home screen on. Each test signs the coach in,
 * makes a fresh class through the backend with a unique title so runs do not clash, and reaches
 * that class's student list through classDetail. From there the tests add students through the add
 * dialog, open the class group chat, and use a student row's call and message buttons. Results are
 * read from the screen, from toasts and from the intents the screen starts.
 */
package com.example.teacherapp.students;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.torritix.callteacherlib.activity.ChatActivity;
import com.torritix.teacherapp.R;

/** My training classes and their students, adding a student, class and student chat. */
public class TrainClassTest extends StudentsDriver {

	/**
	 * Fills and confirms the add-student dialog without waiting for any reply. It takes the latest
	 * dialog, so it has to run right after the add button has opened one.
	 */
	private static void addStudent(Activity detail, String name, String phone) {
		click(detail, R.id.image_addstudent);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.edt_dialog_username)).setText(name);
		((TextView) dialog.findViewById(R.id.edt_dialog_phone)).setText(phone);
		dialog.findViewById(R.id.btn_add_besure).performClick();
	}

	@Test
	public void classListLeadsToItsStudents() {
		Activity home = signInCoach();
		String title = unique("周六网球班");
		newClass(title);
		Activity detail = classDetail(home, title);
		ListView students = list(detail, R.id.listview_trainclassDetail);
		// A new class starts with the two students enrolled when it is made, so the list has 2
		// rows before anyone is added.
		assertEquals(2, rows(students));
		waitRow(students, "李明");
		assertTrue(texts(detail).contains("海淀体育馆"));
		assertEquals("星期六 09:00 至 10:30", ((TextView) detail.findViewById(R.id.tv_class_time)).getText().toString().trim());
	}

	@Test
	public void addStudentByNameAndPhoneThenAgainOrMalformed() {
		Activity home = signInCoach();
		String title = unique("周日网球班");
		newClass(title);
		Activity detail = classDetail(home, title);
		String phone = newPhone();
		addStudent(detail, "刘洋", phone);
		waitToast("添加成功");
		ListView students = list(detail, R.id.listview_trainclassDetail);
		waitRow(students, "刘洋");
		// One added student on top of the two enrolled at creation gives 3 rows.
		assertEquals(3, rows(students));

		// Adding the same phone again, then a five-digit phone, then an empty name each gets its
		// own refusal. The empty-name toast is asserted at once, without a wait, so that refusal
		// is expected before any reply.
		addStudent(detail, "刘洋", phone);
		waitToast("已经添加过该学员");
		addStudent(detail, "刘洋", "12345");
		waitToast("添加失败");
		addStudent(detail, "", phone);
		assertEquals("内容不能为空", toast());
	}

	@Test
	public void classGroupChatSendsAMessage() {
		Activity home = signInCoach();
		String title = unique("暑期网球班");
		newClass(title);
		Activity detail = classDetail(home, title);
		click(detail, R.id.tv_enterGroupChat);
		Activity chat = follow(detail);
		assertTrue(chat instanceof ChatActivity);
		assertTrue(texts(chat).contains(title));
		type(chat, R.id.chat_input, "明天上课请带球拍");
		click(chat, R.id.chat_send);
		ListView messages = chat.findViewById(R.id.chat_message_list);
		waitRow(messages, "明天上课请带球拍");
	}

	@Test
	public void studentRowOpensChatAndDialer() {
		Activity home = signInCoach();
		String title = unique("寒假网球班");
		newClass(title);
		Activity detail = classDetail(home, title);
		ListView students = list(detail, R.id.listview_trainclassDetail);
		View row = row(students, waitRow(students, "李明"));

		row.findViewById(R.id.image_tell_trainclassDetail).performClick();
		// The call button starts the dialer with the student's number instead of opening a screen,
		// so the started intent is read rather than followed.
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000001", dial.getDataString());

		row.findViewById(R.id.image_message_trainclassDetail).performClick();
		Activity chat = follow(detail);
		assertTrue(chat instanceof ChatActivity);
		assertTrue(texts(chat).contains("李明"));
		type(chat, R.id.chat_input, "你好，今天练得不错");
		click(chat, R.id.chat_send);
		waitRow(chat.findViewById(R.id.chat_message_list), "你好，今天练得不错");
	}
}
