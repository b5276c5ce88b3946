/*
 * These tests cover the account info screen reached from the Me tab's avatar: the avatar (pick,
 * then crop, then upload), one-field edits, the birthday and sex popups, a phone change confirmed
 * by an SMS code, and WeChat/QQ binding. Each change is checked on screen and in the UserManager's
 * user info, which user() reads. Robolectric only records an activity started for a result, so the
 * tests start the editor themselves and pass its result code and intent back with receiveResult.
 * Only then does the info screen update its row.
 */
package com.example.teacherapp.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.example.teacherapp.activity.RevisePersonalInfoAty;
import com.example.teacherapp.activity.SetUserInfoAty;
import com.example.teacherapp.view.timePicker.WheelView;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.entity.UserInfo;
import com.torritix.callteacherlib.util.TimeTools;
import com.torritix.teacherapp.R;

/** The account info screen (H4 → avatar) and the one-field editor it opens. */
public class AccountInfoTest extends ProfileDriver {

	/**
	 * The value is read on each call, so waits see the newest saved value.
	 */
	private static UserInfo user() {
		return UserManager.getIntance().getUserInfo();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens the one-field editor from a row, types and confirms, and hands its result back. */
	private static void edit(Activity info, int row, String value) {
		click(info, row);
		// The editor's intent is taken from the started-for-result queue, because the info screen
		// expects a result from it.
		Intent open = shadowOf(info).getNextStartedActivityForResult().intent;
		SetUserInfoAty editor = (SetUserInfoAty) start(open);
		type(editor, R.id.activity_set_userinfo_userinfo, value);
		click(editor, R.id.activity_set_userinfo_comfirmBtn);
		// The editor finishes only after the save succeeds; the refused-height test shows it stays
		// open on failure.
		waitFor("the editor to close", editor::isFinishing);
		// The info screen refreshes its row only when the editor's result reaches it.
		shadowOf(info).receiveResult(open, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	@Test
	public void avatarNicknameBirthdaySexHeightAndWeightAreSaved() {
		Activity info = fromMe(signInFresh(), R.id.user_headerIcon);
		assertTrue(info instanceof RevisePersonalInfoAty);

		// avatar: gallery, then crop, then upload and GameMember.supplementInfo
		click(info, R.id.activity_revise_personal_info_userHeaderLayer);
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.select_photo_view).performClick();
		// Choosing the gallery starts an ACTION_PICK request for a result.
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picture is returned as a file URI, and the screen answers by starting a crop
		// request.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pictureUri("avatar.jpg")));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		// The crop is answered with a 30×30 bitmap in the "data" extra, where the screen reads the
		// cropped image.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// Once the upload is done, the user's avatar URL points at the test server.
		waitFor("the new avatar URL", () -> user().getUurl() != null && user().getUurl().startsWith(server.baseUrl()));

		edit(info, R.id.activity_revise_personal_info_userNickLayer, "新昵称");
		assertEquals("新昵称", text(info, R.id.activity_revise_personal_info_nickname));
		edit(info, R.id.activity_revise_personal_info_hightLayer, "182");
		assertEquals("182", text(info, R.id.activity_revise_personal_info_hight));
		edit(info, R.id.activity_revise_personal_info_wightLayer, "75");
		assertEquals("75", text(info, R.id.activity_revise_personal_info_wight));

		// birthday: the date wheels, then confirm
		click(info, R.id.activity_revise_personal_info_ageLayer);
		PopupWindow dates = shadowOf(app()).getLatestPopupWindow();
		WheelView year = dates.getContentView().findViewById(R.id.year);
		// Setting position 100 selects the year 2000, given that the wheel starts at 1900 as the
		// subtraction assumes.
		year.setCurrentItem(2000 - 1900);
		dates.getContentView().findViewById(R.id.btnSubmit22).performClick();
		// A uage of 0 means no birthday is stored yet, so the wait ends once one is saved.
		waitFor("the birthday", () -> user().getUage() != 0L);
		// The row shows an age, not a date, worked out from the stored value by TimeTools.getAge.
		assertEquals(String.valueOf(TimeTools.getAge(user().getUage())), text(info, R.id.activity_revise_personal_info_age));

		click(info, R.id.activity_revise_personal_info_sexLayer);
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.window_select_sex_female).performClick();
		// Female is stored as usex 2 and shown as 女.
		waitFor("the new sex", () -> user().getUsex() == 2);
		assertEquals("女", text(info, R.id.activity_revise_personal_info_sex));
	}

	@Test
	public void refusedHeightKeepsTheEditorOpenAndTheOldHeight() {
		Activity info = fromMe(signInFresh(), R.id.user_headerIcon);
		// The old height is kept so the test can check that a refused edit leaves it unchanged.
		int height = user().getHight();
		click(info, R.id.activity_revise_personal_info_hightLayer);
		SetUserInfoAty editor = (SetUserInfoAty) start(shadowOf(info).getNextStartedActivityForResult().intent);
		// "." is not a height, so the server refuses it.
		type(editor, R.id.activity_set_userinfo_userinfo, ".");
		click(editor, R.id.activity_set_userinfo_comfirmBtn);
		// The wait ends on either outcome, so a wrong one fails the asserts below rather than
		// timing out.
		waitFor("the server's answer", () -> editor.isFinishing() || "修改失败，请重试".equals(toast()));
		assertFalse("the editor stays open for a retry", editor.isFinishing());
		assertEquals("修改失败，请重试", toast());
		// The confirm button is enabled again so the user can retry.
		assertTrue(editor.findViewById(R.id.activity_set_userinfo_comfirmBtn).isEnabled());
		assertEquals(height, user().getHight());
	}

	/** The phone editor: type the new number, fetch the SMS code, type it and confirm. */
	private static SetUserInfoAty phoneEditor(Activity info) {
		click(info, R.id.activity_revise_personal_info_phoneLayer);
		return (SetUserInfoAty) start(shadowOf(info).getNextStartedActivityForResult().intent);
	}

	@Test
	public void phoneIsChangedWithTheSmsCode() {
		Activity info = fromMe(signInFresh(), R.id.user_headerIcon);
		String newPhone = freshPhone();
		click(info, R.id.activity_revise_personal_info_phoneLayer);
		Intent open = shadowOf(info).getNextStartedActivityForResult().intent;
		SetUserInfoAty editor = (SetUserInfoAty) start(open);
		type(editor, R.id.activity_set_userinfo_userinfo, newPhone);
		click(editor, R.id.activity_set_userinfo_getVerificationCode);
		// The server keeps the last SMS code sent to each phone, and the test types it back as the
		// user would.
		waitFor("the SMS code", () -> server.lastSmsCode(newPhone) != null);
		type(editor, R.id.activity_set_userinfo_VerificationCode, server.lastSmsCode(newPhone));
		click(editor, R.id.activity_set_userinfo_comfirmBtn);
		waitFor("the editor to close", editor::isFinishing);
		shadowOf(info).receiveResult(open, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals(newPhone, text(info, R.id.activity_revise_personal_info_phone));
		// The account's uname is its phone number, so changing the phone changes the uname.
		assertEquals(newPhone, user().getUname());
	}

	@Test
	public void phoneEditorRefusesBadNumbersTakenNumbersAndWrongCodes() {
		Activity info = fromMe(signInFresh(), R.id.user_headerIcon);
		String phone = user().getUname();
		SetUserInfoAty editor = phoneEditor(info);
		type(editor, R.id.activity_set_userinfo_userinfo, "1234567");
		// A 7-digit number leaves the SMS code button disabled.
		assertFalse(editor.findViewById(R.id.activity_set_userinfo_getVerificationCode).isEnabled());
		type(editor, R.id.activity_set_userinfo_VerificationCode, "123");
		// A 3-digit code keeps confirm disabled, whatever the number holds.
		assertFalse(editor.findViewById(R.id.activity_set_userinfo_comfirmBtn).isEnabled());

		// This number belongs to an existing seed account, so the server refuses to send a code.
		type(editor, R.id.activity_set_userinfo_userinfo, "13800138001");
		click(editor, R.id.activity_set_userinfo_getVerificationCode);
		waitFor("the refusal", () -> "该手机号已被注册，请换个号码".equals(toast()));

		editor = phoneEditor(info);
		String newPhone = freshPhone();
		type(editor, R.id.activity_set_userinfo_userinfo, newPhone);
		// A code the server never sent is refused. The editor still closes, and the uname check
		// below shows no change was saved.
		type(editor, R.id.activity_set_userinfo_VerificationCode, "000000");
		click(editor, R.id.activity_set_userinfo_comfirmBtn);
		waitFor("the editor to close", editor::isFinishing);
		assertEquals(phone, user().getUname());
	}

	@Test
	public void weChatAndQqAccountsAreBound() throws Exception {
		Activity info = fromMe(signInFresh(), R.id.user_headerIcon);
		// WeChat binding finishes on this screen, with a success toast.
		click(info, R.id.activity_revise_personal_info_bindWXLayer);
		waitFor("the WeChat binding", () -> "已绑定".equals(text(info, R.id.activity_revise_personal_info_bindWX)));
		assertEquals("绑定成功", toast());
		assertTrue(user().getWxopenid().length() > 0);

		click(info, R.id.activity_revise_personal_info_bindQQLayer);
		// QQ binding goes through another activity, which follow() starts and runs.
		follow(info);
		waitFor("the QQ binding", () -> "已绑定".equals(text(info, R.id.activity_revise_personal_info_bindQQ)));
		assertTrue(user().getQqopenid().length() > 0);

		// the same WeChat account (this install's) cannot be bound to a second account
		UserManager.getIntance().ClearUser();
		Activity other = fromMe(signInFresh(), R.id.user_headerIcon);
		click(other, R.id.activity_revise_personal_info_bindWXLayer);
		waitFor("the refusal", () -> "当前openid重复绑定".equals(toast()));
		assertEquals("未绑定", text(other, R.id.activity_revise_personal_info_bindWX));
	}
}
