/*
 * Covers roll call and its SMS notices. rollCall opens the sign screen from a class detail. label
 * and drawnLabels use the row's label popup, and drawnLabels also checks each label's colour
 * contrast against the rendered bitmap. chooseNotices drives the notice settings screen and passes
 * its result back to the sign screen by hand. One test marks one student present and late and one
 * absent on sick leave, then confirms, and expects the notices to be sent. The other chooses a
 * notice for a class over the SMS quota and expects a failure toast with the screen kept open.
 */
package com.example.teacherapp.students;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;

import com.example.teacherapp.activity.SendObjectOfSettingsActy;
import com.example.teacherapp.activity.TrainClassSignAty;
import com.example.teacherapp.view.toggleButton.MyToggleButton;
import com.torritix.teacherapp.R;

/** Roll call with attendance labels, and the SMS notices chosen in SendObjectOfSettingsActy. */
public class RollCallTest extends StudentsDriver {

	/**
	 * Index order matters to chooseNotices: switching on indexes 1 and 5 is saved as "2,6", and
	 * index 3 as "4", each index plus one.
	 */
	private static final int[] TOGGLES = { R.id.on_time_sendobject, R.id.be_late_sendobject, R.id.leave_early_sendobject,
			R.id.stayaway_class_sendobject, R.id.affairs_leave_sendobject, R.id.sick_leave_sendobject,
			R.id.else_of_reach_sendobject, R.id.else_not_reached_sendobject };

	private static Activity rollCall(Activity home, String title) {
		Activity detail = classDetail(home, title);
		click(detail, R.id.tv_callname);
		Activity sign = follow(detail);
		assertTrue(sign instanceof TrainClassSignAty);
		waitRow(list(sign, R.id.activity_train_class_sign_listView), "王芳");
		return sign;
	}

	/** Opens the SMS settings, switches on exactly the toggles at these indexes of TOGGLES, saves, and hands the result back. */
	private static void chooseNotices(Activity sign, String expected, int... on) {
		click(sign, R.id.tv_setting_adviseobject);
		// The settings screen is started by hand from the captured intent, which is then reused to
		// hand back the result.
		Intent open = shadowOf(sign).getNextStartedActivity();
		Activity settings = start(open);
		assertTrue(settings instanceof SendObjectOfSettingsActy);
		for (int i = 0; i < TOGGLES.length; i++) {
			boolean want = contains(on, i);
			MyToggleButton toggle = settings.findViewById(TOGGLES[i]);
			// Clicking only on a mismatch gives the wanted state whatever state the screen opened
			// with.
			if (toggle.getToggleOn() != want) {
				toggle.performClick();
			}
		}
		click(settings, R.id.back_and_title_moreMenu);
		assertEquals(expected, shadowOf(settings).getResultIntent().getStringExtra("sendSmsType"));
		// The result is delivered to sign explicitly, with the same request intent and RESULT_OK.
		shadowOf(sign).receiveResult(open, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
	}

	private static boolean contains(int[] a, int v) {
		for (int x : a) {
			if (x == v) {
				return true;
			}
		}
		return false;
	}

	/** Taps the row's label and picks the label at this place of the popup. */
	private static void label(Activity sign, ListView rows, int row, int label) {
		row(rows, row).findViewById(R.id.item_train_class_sign_labels).performClick();
		GridView labels = field(sign, "labelGridView");
		labels.performItemClick(null, label, label);
		// Picking a label should close the popup; the next tap on a row relies on that.
		waitFor("the label popup to close", () -> !((android.widget.PopupWindow) field(sign, "signLabelWindow")).isShowing());
	}

	/** Opens the row's label popup and draws it: each label reads on its background (4.5:1 or more), given back in order. */
	private static int[] drawnLabels(Activity sign, ListView rows, int row) {
		row(rows, row).findViewById(R.id.item_train_class_sign_labels).performClick();
		PopupWindow window = field(sign, "signLabelWindow");
		GridView labels = field(sign, "labelGridView");
		// The popup is expected to lay out exactly four labels.
		waitFor("the labels drawn", () -> labels.getChildCount() == 4);
		Bitmap picture = picture(labels);
		int[] behind = new int[4];
		for (int i = 0; i < 4; i++) {
			TextView label = (TextView) labels.getChildAt(i);
			// Sampled 2 px inside the label's left edge at mid-height, clear of the glyph strokes,
			// to get the background colour.
			behind[i] = picture.getPixel(label.getLeft() + 2, (label.getTop() + label.getBottom()) / 2);
			// 4.5 is the minimum text-to-background contrast ratio that every label must reach.
			assertTrue(label.getText() + " reads", contrast(label.getCurrentTextColor(), behind[i]) >= 4.5);
		}
		// Dismissed so that the next row's tap opens a fresh popup.
		window.dismiss();
		return behind;
	}

	@Test
	public void rollCallWithLabelsSendsChosenNotices() {
		Activity home = signInCoach();
		String title = unique("点名网球班");
		newClass(title);
		Activity sign = rollCall(home, title);
		ListView rows = list(sign, R.id.activity_train_class_sign_listView);
		int li = waitRow(rows, "李明"), wang = waitRow(rows, "王芳");

		((CheckBox) row(rows, li).findViewById(R.id.item_train_class_sign_checkBox)).performClick();
		assertTrue(rowTexts(rows, li).contains("已到"));
		label(sign, rows, li, 1);
		assertTrue(rowTexts(rows, li).contains("迟到"));
		int[] arrived = drawnLabels(sign, rows, li);
		label(sign, rows, wang, 2);
		assertTrue(rowTexts(rows, wang).contains("病假"));
		int[] absent = drawnLabels(sign, rows, wang);
		// the chosen label stands out, in the arrived style or the absent style, from the others and from each other
		assertEquals(arrived[0], absent[0]);
		assertNotEquals(arrived[0], arrived[1]);
		assertNotEquals(absent[0], absent[2]);
		assertNotEquals(arrived[1], absent[2]);
		// Select-all stays unchecked while only one of the rows is checked.
		assertFalse(((CheckBox) sign.findViewById(R.id.activity_train_class_sign_selectAllBtn)).isChecked());

		// Indexes 1 and 5 switch on the second and sixth toggles, saved as "2,6".
		chooseNotices(sign, "2,6", 1, 5);
		click(sign, R.id.activity_train_class_sign_confirmBtn);
		waitToast("点名成功,短信通知已发送");
		assertTrue(sign.isFinishing());
	}

	@Test
	public void noticesBeyondTheSmsQuotaAreReportedAndTheScreenStays() {
		Activity home = signInCoach();
		Activity sign = rollCall(home, classOverSmsQuota());
		// Index 3, the fourth toggle, is saved as "4".
		chooseNotices(sign, "4", 3);
		click(sign, R.id.activity_train_class_sign_confirmBtn);
		waitToast("点名成功,短信发送失败,您的剩余短信发送条数不足!");
		assertFalse(sign.isFinishing());
	}
}
