/*
 * Walks the registration, profile completion, password reset and terms screens as a user would,
 * reading each SMS code that the stub backend records through server.lastSmsCode. Each
 * registration uses a fresh number from phone(), which never equals the seeded coach 13800138000;
 * the refusal tests use that seeded number as the taken phone. Between accounts, signOut clears
 * the user and reruns the app's process start, so the next launch begins signed out. The refusal
 * tests fill one field after another and keep earlier input, so each click gets one check further
 * than the last.
 */
package com.example.teacherapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;


import com.example.teacherapp.AppDriver;
import com.example.teacherapp.activity.FoundPasswordActivity;
import com.example.teacherapp.activity.HomeActivity;
import com.example.teacherapp.activity.LoginActivity;
import com.example.teacherapp.activity.RegisterActivity;
import com.example.teacherapp.activity.SupplementPersonalInfoActivity;
import com.example.teacherapp.activity.TermsOfPrivateActi;
import com.example.teacherapp.activity.TermsOfServiceActi;
import com.example.teacherapp.view.timePicker.WheelView;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.entity.UserInfo;
import com.torritix.callteacherlib.util.TimeTools;
import com.torritix.teacherapp.R;

/** Register and complete the profile, recover a forgotten password, read the terms. */
public class RegisterTest extends AppDriver {

	@Test
	public void registerWithInviteCodeThenCompleteProfileOpensHome() throws Exception {
		// An invite code that the backend does not know still registers the account; only the
		// toast reports the code as invalid.
		Activity skipped = register(phone(), "coach_1", "9999999");
		assertEquals("注册成功，邀请码无效", toast());
		click(skipped, R.id.btn_get_in);
		// Get-in with every profile field left empty goes to Home without a refusal.
		assertTrue("an empty profile goes straight on", follow(skipped) instanceof HomeActivity);
		// The first account's own invite code is the valid code that the second registration uses.
		String inviteCode = UserManager.getIntance().getUserInfo().getUinvitecode();
		signOut();

		String phone = phone();
		Activity supplement = register(phone, "coach_2", inviteCode);
		// With a valid invite, the toast reports the points that were granted.
		assertEquals("注册成功，获得20积分", toast());
		assertEquals(phone, UserManager.getIntance().getUserInfo().getUname());

		// phone() gives 11 characters, so substring(7) is the last four digits: 13512345678 gives
		// 5678, which ties the nickname to this phone.
		type(supplement, R.id.ed_infousername, "新教练" + phone.substring(7));
		// The girl button is stored as usex 2, which is checked below.
		supplement.findViewById(R.id.rb_girl).performClick();
		click(supplement, R.id.rl_age_picker);
		// The age row opens a popup that holds the wheels; the latest popup window is that picker.
		PopupWindow picker = shadowOf(app()).getLatestPopupWindow();
		WheelView years = picker.getContentView().findViewById(R.id.year);
		// Moving the year wheel 30 items back from its current item is expected to show an age of
		// 30 once submitted.
		years.setCurrentItem(years.getCurrentItem() - 30);
		picker.getContentView().findViewById(R.id.btnSubmit22).performClick();
		assertEquals("30", ((TextView) supplement.findViewById(R.id.tv_age)).getText().toString());
		type(supplement, R.id.ed_height, "172");
		type(supplement, R.id.ed_weight, "60");
		click(supplement, R.id.btn_get_in);

		assertTrue(follow(supplement) instanceof HomeActivity);
		UserInfo user = UserManager.getIntance().getUserInfo();
		assertEquals("新教练" + phone.substring(7), user.getUnickname());
		assertEquals(2, user.getUsex());
		// TimeTools.getAge turns the stored uage back into years for the check.
		assertEquals(30, TimeTools.getAge(user.getUage()));
		assertEquals(172, user.getHight());
		assertEquals(60, user.getWight());
		reopenSignedIn(); // signing in again with the password typed at registration
	}

	@Test
	public void registerRefusesBadPhoneTakenPhoneEmptyCodeMismatchAndWrongCode() {
		Activity reg = registerScreen();
		TextView tip = reg.findViewById(R.id.tv_pwTip);
		// Seven digits; the tip is read right after the click without waiting, so this format
		// check must act during the click.
		type(reg, R.id.ed_userPhoneNum, "1234567");
		click(reg, R.id.btn_sendCode);
		assertEquals("您输入的手机号码有误", tip.getText().toString());

		// The seeded coach's phone is already registered, so the backend refuses to send a code.
		type(reg, R.id.ed_userPhoneNum, "13800138000");
		click(reg, R.id.btn_sendCode);
		waitFor("the taken-phone tip", () -> "该手机号已注册".equals(tip.getText().toString()));

		type(reg, R.id.ed_userPhoneNum, phone());
		click(reg, R.id.btn_sendCode);
		waitFor("the code toast", () -> "验证码已发送".equals(toast()));
		// Once a code has been sent, the password section becomes visible.
		assertEquals(View.VISIBLE, reg.findViewById(R.id.ll_forSetUserInfo).getVisibility());
		type(reg, R.id.edt_setPassWord1, "coach_1");
		type(reg, R.id.edt_setPassWord2, "coach_1");
		click(reg, R.id.btn_register);
		// Both passwords match, but the code field is empty.
		waitFor("the empty-code tip", () -> "验证码不能为空".equals(tip.getText().toString()));

		// Types a code other than the one the backend sent: 111111 if the sent code is 000000,
		// otherwise 000000. Because the second password is also changed, the mismatch tip is
		// expected before any code check.
		type(reg, R.id.ed_identifyingCode, "000000".equals(server.lastSmsCode(phoneOf(reg))) ? "111111" : "000000");
		type(reg, R.id.edt_setPassWord2, "coach_2");
		click(reg, R.id.btn_register);
		waitFor("the mismatch tip", () -> "两次密码输入不一致".equals(tip.getText().toString()));

		// With the passwords matching again, only the wrong code is left to refuse.
		type(reg, R.id.edt_setPassWord2, "coach_1");
		click(reg, R.id.btn_register);
		waitFor("the wrong-code tip", () -> "验证码错误".equals(tip.getText().toString()));
		assertFalse(reg.isFinishing());
	}

	@Test
	public void registeringAPhoneTakenMeanwhileSaysTheUserExists() {
		Activity reg = registerScreen();
		String phone = phone();
		type(reg, R.id.ed_userPhoneNum, phone);
		click(reg, R.id.btn_sendCode);
		waitFor("the code toast", () -> "验证码已发送".equals(toast()));
		// The real code that the stub backend sent, read so the form can be filled with it.
		String code = server.lastSmsCode(phone);
		// the same phone gets an account from another device before this form is sent
		assertEquals(0, backendCall("", "", "GameMember.registerUser", "{\"uname\":\"" + phone
				+ "\",\"upwd\":\"coach_9\",\"verify\":\"" + code + "\"}").get("ret").getAsInt());
		// The form sends a valid code after the phone has been taken, so the refusal must come
		// from the taken phone, not from the code.
		type(reg, R.id.ed_identifyingCode, code);
		type(reg, R.id.edt_setPassWord1, "coach_1");
		type(reg, R.id.edt_setPassWord2, "coach_1");
		click(reg, R.id.btn_register);
		TextView tip = reg.findViewById(R.id.tv_pwTip);
		waitFor("the user-exists tip", () -> "注册失败,该手机号用户已存在".equals(tip.getText().toString()));
		// The refusal shows both the tip and a short toast.
		assertEquals("注册失败", toast());
		assertFalse(reg.isFinishing());
	}

	@Test
	public void forgottenPasswordIsResetBySmsCodeAndTheNewOneLogsIn() throws Exception {
		String phone = phone();
		// An empty invite code registers without any invite; the returned profile screen is left
		// as it is.
		register(phone, "coach_1", "");
		signOut();

		// The new process starts signed out, so launch() reaches the login screen again.
		Activity login = loginScreen();
		click(login, R.id.tv_forgetpassword);
		Activity found = follow(login);
		assertTrue(found instanceof FoundPasswordActivity);
		type(found, R.id.ed_findPW_userPhoneNum, phone);
		click(found, R.id.btn_findPW_sendCode);
		waitFor("the code toast", () -> "验证码已发送".equals(toast()));
		type(found, R.id.ed_findPW_identifyingCode, server.lastSmsCode(phone));
		type(found, R.id.edt_setPassWord1, "renewed_9");
		type(found, R.id.edt_setPassWord2, "renewed_9");
		click(found, R.id.btn_updaptePw);
		// A successful reset finishes the reset screen and leaves the login screen beneath it.
		waitFor("the reset", () -> found.isFinishing());
		assertEquals("密码修改成功", toast());

		// The login screen is the same activity as before the reset.
		type(login, R.id.ed_login_username, phone);
		type(login, R.id.ed_login_psd, "renewed_9");
		click(login, R.id.btn_login);
		assertTrue(follow(login) instanceof HomeActivity);
		assertEquals(phone, UserManager.getIntance().getUserInfo().getUname());
	}

	@Test
	public void passwordResetRefusesBadPhoneUnknownPhoneMismatchAndWrongCode() {
		Activity login = loginScreen();
		click(login, R.id.tv_forgetpassword);
		Activity found = follow(login);
		TextView tip = found.findViewById(R.id.tv_findPwTip);
		// Five digits fail the format check during the click, like the check on the register
		// screen.
		type(found, R.id.ed_findPW_userPhoneNum, "12345");
		click(found, R.id.btn_findPW_sendCode);
		assertEquals("您输入的手机号码有误", tip.getText().toString());

		// A fresh number has no account, so no code is sent.
		type(found, R.id.ed_findPW_userPhoneNum, phone());
		click(found, R.id.btn_findPW_sendCode);
		waitFor("the unknown-phone tip", () -> "不存在该手机用户".equals(tip.getText().toString()));

		type(found, R.id.ed_findPW_userPhoneNum, "13800138000");
		click(found, R.id.btn_findPW_sendCode);
		waitFor("the code toast", () -> "验证码已发送".equals(toast()));
		// The seeded coach exists, so a code is sent; it is read only so that a different one can
		// be typed.
		String sent = server.lastSmsCode("13800138000");
		type(found, R.id.ed_findPW_identifyingCode, "000000".equals(sent) ? "111111" : "000000");
		type(found, R.id.edt_setPassWord1, "another_1");
		// The passwords differ and the code is wrong; the mismatch is expected to be reported
		// first.
		type(found, R.id.edt_setPassWord2, "another_2");
		click(found, R.id.btn_updaptePw);
		waitFor("the mismatch tip", () -> "两次密码输入不一致".equals(tip.getText().toString()));

		type(found, R.id.edt_setPassWord2, "another_1");
		click(found, R.id.btn_updaptePw);
		waitFor("the wrong-code tip", () -> "验证码错误".equals(tip.getText().toString()));
		assertFalse(found.isFinishing());
	}

	@Test
	public void termsAndPrivacyPolicyLoadTheirPagesAndBackStepsThroughThePages() {
		Activity reg = registerScreen();
		click(reg, R.id.tv_terms_ofservice);
		Activity terms = follow(reg);
		assertTrue(terms instanceof TermsOfServiceActi);
		WebView page = terms.findViewById(R.id.webview);
		// The terms screen loads its service page as soon as it starts.
		assertEquals("https://www.teacherapp.example/index.php/api/service", shadowOf(page).getLastLoadedUrl());

		// the user follows a link in the page: Robolectric's WebView keeps no history by itself
		shadowOf(page).pushEntryToHistory("https://www.teacherapp.example/index.php/api/service");
		// The link loads the same page at an anchor, and both URLs are pushed so the shadow has
		// history to go back through.
		page.loadUrl("https://www.teacherapp.example/index.php/api/service#rules");
		shadowOf(page).pushEntryToHistory("https://www.teacherapp.example/index.php/api/service#rules");
		// With history present, Back goes back within the page instead of closing the screen.
		back(terms);
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertFalse(terms.isFinishing());
		// The second Back is expected to close the screen.
		back(terms);
		assertTrue(terms.isFinishing());

		click(reg, R.id.tv_terms_ofprivate);
		Activity privacy = follow(reg);
		assertTrue(privacy instanceof TermsOfPrivateActi);
		WebView policy = privacy.findViewById(R.id.webview_privateterms);
		// The privacy screen loads its own page, in a WebView with a different id.
		assertEquals("https://www.teacherapp.example/index.php/api/privacy", shadowOf(policy).getLastLoadedUrl());
	}

	/**
	 * "135" followed by eight digits from nanoTime modulo 100000000, zero-padded: a remainder of
	 * 56789012 gives 13556789012. The 135 prefix keeps it apart from the seeded 13800138000.
	 */
	private static String phone() {
		return "135" + String.format("%08d", Math.abs(System.nanoTime()) % 100000000L);
	}

	/**
	 * Reads back the phone typed on the register screen so the server's last code for it can be
	 * looked up.
	 */
	private static String phoneOf(Activity reg) {
		return ((TextView) reg.findViewById(R.id.ed_userPhoneNum)).getText().toString();
	}

	/**
	 * A stored count of 1 marks the launch as not the first, which the assert below expects to
	 * reach LoginActivity.
	 */
	private static Activity loginScreen() {
		app().getSharedPreferences("count", 0).edit().putInt("count", 1).commit();
		Activity login = launch();
		assertTrue(login instanceof LoginActivity);
		return login;
	}

	/**
	 * The register button on the login screen starts RegisterActivity.
	 */
	private static Activity registerScreen() {
		Activity login = loginScreen();
		click(login, R.id.btn_logregister);
		Activity reg = follow(login);
		assertTrue(reg instanceof RegisterActivity);
		return reg;
	}

	/** Login → Register: phone, SMS code, password twice, invite code; returns the profile screen it opens. */
	private static Activity register(String phone, String password, String inviteCode) {
		Activity reg = registerScreen();
		type(reg, R.id.ed_userPhoneNum, phone);
		click(reg, R.id.btn_sendCode);
		waitFor("the code toast", () -> "验证码已发送".equals(toast()));
		type(reg, R.id.ed_identifyingCode, server.lastSmsCode(phone));
		type(reg, R.id.edt_setPassWord1, password);
		type(reg, R.id.edt_setPassWord2, password);
		// The invite code is typed even when it is empty, so "" registers without one.
		type(reg, R.id.edt_friendInvite_code, inviteCode);
		click(reg, R.id.btn_register);
		Activity supplement = follow(reg);
		assertTrue(supplement instanceof SupplementPersonalInfoActivity);
		// A successful registration finishes the register screen; the profile screen is the one
		// that stays.
		assertTrue(reg.isFinishing());
		return supplement;
	}

	/** Signed out as Settings → Exit leaves it, then the app is started again. */
	private void signOut() throws Exception {
		// ClearUser drops the signed-in user as the exit would, and newProcess drops the
		// singletons and reruns the Application's start with its data kept.
		UserManager.getIntance().ClearUser();
		newProcess();
	}

	/**
	 * The same two-event press as in LoginTest, used here for the terms screen's page history.
	 */
	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		waitFor("the Back key", () -> true);
	}
}
