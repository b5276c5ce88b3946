/*
 * Drives the login, Settings exit and Back-key flows through the real screens against the stub
 * backend, using AppDriver's helpers to launch, type, click and follow each started activity.
 * Tests that need the login screen first store a count of 1 in the "count" preferences so that
 * launch() reaches it. Results are read from the tip TextView, the latest toast, the latest dialog
 * and the UserManager and HXChatManager singletons.
 */
package com.example.teacherapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.example.teacherapp.AppDriver;
import com.example.teacherapp.activity.HomeActivity;
import com.example.teacherapp.activity.LoginActivity;
import com.example.teacherapp.activity.Setting;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.chat.HXChatManager;
import com.torritix.teacherapp.R;

/** Log in with phone and password, log out, leave the app with two Back presses. */
public class LoginTest extends AppDriver {

	@Test
	public void phoneAndPasswordLogInReachesHomeAsThatUser() {
		Activity home = signInCoach();
		assertTrue(home instanceof HomeActivity);
		// toast() reads the text from the app's own toast view, and returns null if no toast has
		// been shown.
		assertEquals("登录成功", toast());
		assertTrue(UserManager.getIntance().isLogined());
		// The uname holds the phone number that was used to sign in.
		assertEquals("13800138000", UserManager.getIntance().getUserInfo().getUname());
		assertEquals("张教练", UserManager.getIntance().getUserInfo().getUnickname());
		// Sign-in must also log in the chat client, not only UserManager.
		assertTrue(HXChatManager.getInstance(app()).isLogined());
	}

	@Test
	public void emptyFieldWrongPasswordAndUnknownUserShowTheTipAndFreeTheScreen() {
		// As in signIn, the stored count marks this launch as not the first, so launch() is
		// expected to stop at the login screen.
		app().getSharedPreferences("count", 0).edit().putInt("count", 1).commit();
		Activity login = launch();
		TextView tip = login.findViewById(R.id.tv_login_Tip);

		// Only the username is filled in, so the first click finds the password field empty.
		type(login, R.id.ed_login_username, "13800138000");
		click(login, R.id.btn_login);
		waitFor("the empty-field tip", () -> "用户名或密码不能为空".equals(tip.getText().toString()));
		assertEquals(View.VISIBLE, tip.getVisibility());

		// The username typed above stays, so this attempt sends the seeded phone with a wrong
		// password.
		type(login, R.id.ed_login_psd, "wrong99");
		click(login, R.id.btn_login);
		waitFor("the wrong-password tip", () -> "密码错误".equals(tip.getText().toString()));
		// After a failed reply the login dialog must be closed, or the next click could not reach
		// the screen.
		assertLoginDialogGone();

		// The wrong password stays in its field; only the username changes, to one the backend
		// does not know.
		type(login, R.id.ed_login_username, "13511112222");
		click(login, R.id.btn_login);
		waitFor("the unknown-user tip", () -> "不存在该用户".equals(tip.getText().toString()));
		assertLoginDialogGone();
		// After three failures the screen stays open and nobody is signed in.
		assertFalse(login.isFinishing());
		assertFalse(UserManager.getIntance().isLogined());
	}

	@Test
	public void exitInSettingsLogsOutAndOpensLogin() {
		Activity home = signInCoach();
		ViewGroup tabs = home.findViewById(R.id.activity_home_tabContainor);
		// Child 3 of the tab container is the fourth tab; the Me fragment's list exists only once
		// that tab is shown.
		tabs.getChildAt(3).performClick();
		waitFor("the Me tab", () -> home.findViewById(R.id.fragment_aboutMe_listview) != null);
		ListView me = home.findViewById(R.id.fragment_aboutMe_listview);
		// Position 8 of the Me list is the row that opens Setting, as the next assert checks.
		me.performItemClick(null, 8, 8);
		Activity setting = follow(home);
		assertTrue(setting instanceof Setting);

		click(setting, R.id.btn_exit);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(texts(ask.getWindow().getDecorView()).contains("确定退出登录？"));
		ask.findViewById(R.id.tv_comfort__forask).performClick();

		// Confirming finishes both Home and Setting and starts the login screen.
		Activity login = follow(setting);
		assertTrue(login instanceof LoginActivity);
		assertTrue(home.isFinishing());
		assertTrue(setting.isFinishing());
		assertFalse(UserManager.getIntance().checkIsLogin());
		assertFalse(HXChatManager.getInstance(app()).isLogined());
	}

	@Test
	public void twoBackPressesOnLoginCloseTheApp() {
		app().getSharedPreferences("count", 0).edit().putInt("count", 1).commit();
		Activity login = launch();
		back(login);
		// The first press only shows the hint toast; the screen finishes on the second press.
		assertEquals("再按一次返回退出", toast());
		assertFalse(login.isFinishing());
		back(login);
		assertTrue(login.isFinishing());
	}

	@Test
	public void twoBackPressesOnHomeCloseTheApp() {
		Activity home = signInCoach();
		back(home);
		assertEquals("再按一次返回退出", toast());
		assertFalse(home.isFinishing());
		back(home);
		assertTrue(home.isFinishing());
	}

	/** A press of the Back key, as the device sends it. */
	private static void back(Activity activity) {
		// Both the down and the up event are sent, as a device sends a full key press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		waitFor("the Back key", () -> true);
	}

	/**
	 * Passes when no dialog was ever shown or when the latest one has been dismissed.
	 */
	private static void assertLoginDialogGone() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertFalse("the login dialog still blocks the screen", dialog != null && dialog.isShowing());
	}
}
