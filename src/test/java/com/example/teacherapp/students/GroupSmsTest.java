/*
 * Sends group SMS to checked students of a class and checks the quota it leaves. groupSms opens
 * the SMS screen from a class detail and waits for its list, and send taps OK, fills the editor
 * dialog and sends. One test checks a single student and expects the remaining quota to drop by
 * one and the screen to close. The other selects every student of a class that exceeds the quota
 * and expects a failure toast with the screen still open.
 */
package com.example.teacherapp.students;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.example.teacherapp.activity.SendGroupMessageActi;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.teacherapp.R;

/** A group SMS to the checked students of a class. */
public class GroupSmsTest extends StudentsDriver {

	private static Activity groupSms(Activity home, String title) {
		Activity detail = classDetail(home, title);
		click(detail, R.id.tv_sendmessage);
		Activity sms = follow(detail);
		assertTrue(sms instanceof SendGroupMessageActi);
		// Waiting for a known student ensures the list has loaded before any row is checked.
		waitRow(list(sms, R.id.listview_send_group), "王芳");
		return sms;
	}

	private static void send(Activity sms, String text) {
		click(sms, R.id.btn_ok_sendgroup);
		// The editor is the latest dialog, the one the OK tap just opened.
		Dialog editor = ShadowDialog.getLatestDialog();
		((TextView) editor.findViewById(R.id.dialog_edit_sms_editor)).setText(text);
		editor.findViewById(R.id.dialog_edit_sms_send).performClick();
	}

	@Test
	public void smsToTheCheckedStudentLeavesTheQuotaLess() {
		Activity home = signInCoach();
		// Read before sending: one checked student should cost one message, so 10 left becomes 9
		// in the toast.
		int quota = UserManager.getIntance().getUserInfo().getSms_num();
		String title = unique("短信网球班");
		newClass(title);
		Activity sms = groupSms(home, title);
		ListView rows = list(sms, R.id.listview_send_group);
		// OK stays disabled until at least one student is checked.
		assertFalse(sms.findViewById(R.id.btn_ok_sendgroup).isEnabled());
		row(rows, waitRow(rows, "李明")).findViewById(R.id.checkbox_send_group).performClick();
		assertTrue(sms.findViewById(R.id.btn_ok_sendgroup).isEnabled());
		send(sms, "本周六课程改到下午三点");
		waitToast("短信发送成功,您还可以发送" + (quota - 1) + "条");
		assertTrue(sms.isFinishing());
	}

	@Test
	public void smsToMoreStudentsThanTheQuotaFails() {
		Activity home = signInCoach();
		Activity sms = groupSms(home, classOverSmsQuota());
		click(sms, R.id.checkBox_all_select);
		send(sms, "全体学员注意");
		waitToast("短信发送失败,,您的剩余短信发送条数不足!");
		assertFalse(sms.isFinishing());
	}
}
