/*
 * Drives the QQ and WeChat sign-in flows through the UI, from the login screen to Home. qqSignIn
 * and weChatSignIn return whatever screen the provider's answer leads to. bindPhone fills that
 * screen with a fresh phone and the SMS code read from the stub backend. signOut clears the stored
 * user and the chat session before starting a new process. The tests chain these steps so that a
 * first sign-in reaches the bind screen, binding reaches Home, and a later sign-in with the same
 * provider must reach Home directly as the same account, which they check through UserManager's
 * user info and HXChatManager's login flag.
 */
package com.example.teacherapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;


import com.easemob.EMCallBack;
import com.example.teacherapp.AppDriver;
import com.example.teacherapp.QQ.QQLoginforbackActivity;
import com.example.teacherapp.activity.HomeActivity;
import com.example.teacherapp.activity.LoginActivity;
import com.example.teacherapp.activity.ThirdPartyRegistAty;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.chat.HXChatManager;
import com.torritix.callteacherlib.entity.UserInfo;
import com.torritix.teacherapp.R;

/** Sign in with QQ or WeChat; a first sign-in without an account binds a phone. */
public class ThirdPartySignInTest extends AppDriver {

	@Test
	public void firstQqSignInBindsAPhoneAndOpensHome() {
		// With no account yet, the sign-in must stop on the bind screen rather than Home.
		Activity bind = qqSignIn();
		assertTrue(bind instanceof ThirdPartyRegistAty);
		String phone = phone();
		Activity home = bindPhone(bind, phone);
		assertTrue(home instanceof HomeActivity);
		UserInfo user = UserManager.getIntance().getUserInfo();
		assertEquals(phone, user.getUname());
		// Binding must store the QQ open id on the user, so a later QQ sign-in can find this
		// account.
		assertFalse(user.getQqopenid().isEmpty());
		assertTrue(HXChatManager.getInstance(app()).isLogined());
	}

	@Test
	public void qqSignInOfABoundAccountOpensHome() throws Exception {
		String phone = phone();
		bindPhone(qqSignIn(), phone);
		// The uid is kept so the second sign-in can be checked against the same account, not just
		// one with the same phone.
		int uid = UserManager.getIntance().getUserInfo().getUid();
		signOut();

		// The account is now bound, so this time the sign-in must skip the bind screen.
		Activity home = qqSignIn();
		assertTrue(home instanceof HomeActivity);
		assertEquals(uid, UserManager.getIntance().getUserInfo().getUid());
		assertEquals(phone, UserManager.getIntance().getUserInfo().getUname());
		assertTrue(HXChatManager.getInstance(app()).isLogined());
	}

	@Test
	public void weChatSignInBindsAPhoneOnceThenOpensHome() throws Exception {
		Activity bind = weChatSignIn();
		assertTrue(bind instanceof ThirdPartyRegistAty);
		String phone = phone();
		bindPhone(bind, phone);
		// The WeChat open id is saved before signing out, and the second sign-in must report the
		// same id.
		String wxopenid = UserManager.getIntance().getUserInfo().getWxopenid();
		assertFalse(wxopenid.isEmpty());
		signOut();

		Activity home = weChatSignIn();
		assertTrue(home instanceof HomeActivity);
		assertEquals(phone, UserManager.getIntance().getUserInfo().getUname());
		assertEquals(wxopenid, UserManager.getIntance().getUserInfo().getWxopenid());
	}

	@Test
	public void bindingRefusesAMalformedPhoneAShortCodeAndARegisteredPhone() {
		Activity bind = qqSignIn();
		// This number has only 10 digits, so the get-code button must stay disabled.
		type(bind, R.id.activity_third_party_regist_phone, "1380013800");
		assertFalse(bind.findViewById(R.id.activity_third_party_regist_getCode).isEnabled());
		// A 5-digit code must leave the register button disabled.
		type(bind, R.id.activity_third_party_regist_SecurityCode, "12345");
		assertFalse(bind.findViewById(R.id.registBtn).isEnabled());

		// This is an 11-digit number that the test expects to already have an account on the stub
		// backend, so asking for a code gets the registered-phone toast instead of sending one.
		type(bind, R.id.activity_third_party_regist_phone, "13800138000");
		click(bind, R.id.activity_third_party_regist_getCode);
		waitFor("the registered-phone toast", () -> "亲，你的手机号码已注册,请换个号码".equals(toast()));
		// After the refusal, the bind screen stays open.
		assertFalse(bind.isFinishing());
	}

	private static String phone() {
		// Builds an 11-digit phone from "136" and the last 8 digits of nanoTime, zero-padded, so
		// each call gives a new, unregistered number; for example nanoTime 1234567890123 leaves
		// 67890123, giving 13667890123.
		return "136" + String.format("%08d", Math.abs(System.nanoTime()) % 100000000L);
	}

	/** Login screen → QQ icon → QQ's answer → the screen the sign-in leads to. */
	private static Activity qqSignIn() {
		Activity login = loginScreen();
		click(login, R.id.image_qq);
		// The first screen started from login is QQ's callback screen, which must already be
		// closing after handing its answer back.
		Activity qq = follow(login);
		assertTrue(qq instanceof QQLoginforbackActivity);
		assertTrue(qq.isFinishing());
		// A second follow from the login screen gives the screen the answer leads to: the bind
		// screen for a new identity, or Home for a bound one.
		return follow(login);
	}

	/** Login screen → WeChat icon → WeChat's answer → the screen the sign-in leads to. */
	private static Activity weChatSignIn() {
		Activity login = loginScreen();
		click(login, R.id.image_weixin);
		return follow(login);
	}

	private static Activity loginScreen() {
		// commit writes "count" synchronously, so launch already reads 1 and opens the login
		// screen instead of the first-run guide that StartTest's fresh launch shows.
		app().getSharedPreferences("count", 0).edit().putInt("count", 1).commit();
		Activity login = launch();
		assertTrue(login instanceof LoginActivity);
		return login;
	}

	/** Phone, SMS code, register: the third-party account is bound to the phone and Home opens. */
	private static Activity bindPhone(Activity bind, String phone) {
		type(bind, R.id.activity_third_party_regist_phone, phone);
		click(bind, R.id.activity_third_party_regist_getCode);
		// The code is read from the backend only after the sent toast appears, so the backend has
		// issued it by then.
		waitFor("the code toast", () -> "验证码已发送".equals(toast()));
		type(bind, R.id.activity_third_party_regist_SecurityCode, server.lastSmsCode(phone));
		click(bind, R.id.registBtn);
		Activity home = follow(bind);
		// A successful bind closes the bind screen behind Home.
		assertTrue(bind.isFinishing());
		return home;
	}

	/** Signed out as Settings → Exit leaves it, then the app is started again. */
	private void signOut() throws Exception {
		UserManager.getIntance().ClearUser();
		// The logout result is ignored, because newProcess follows right after.
		HXChatManager.getInstance(app()).logout(new EMCallBack() {
			public void onSuccess() {}
			public void onError(int code, String message) {}
			public void onProgress(int progress, String status) {}
		});
		newProcess();
	}
}
