package com.example.teacherapp.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.google.gson.JsonObject;
import com.torritix.teacherapp.R;

import com.example.teacherapp.AppDriver;
import com.torritix.callteacherlib.base.UserManager;
import com.example.teacherapp.activity.LoginActivity;
import com.example.teacherapp.guide.Flash;

/** Steps the profile tests share: a fresh account on the stub server, the Me tab, a picture file. */
abstract class ProfileDriver extends AppDriver {

	/** Registers a new account through the server (getValid, then registerUser) and returns its phone. */
	static String freshAccount() {
		String phone = freshPhone();
		assertEquals(0, call("GameMember.getValid", "{\"uname\":\"" + phone + "\",\"type\":0}").get("ret").getAsInt());
		String code = server.lastSmsCode(phone);
		assertEquals(0, call("GameMember.registerUser", "{\"uname\":\"" + phone + "\",\"upwd\":\"123456\",\"verify\":\""
				+ code + "\"}").get("ret").getAsInt());
		return phone;
	}

	/**
	 * Signs a freshly registered account in through the login screen, as signIn does, then destroys the
	 * finished login screen as Android would (its receiver would otherwise answer our WeChat/QQ broadcasts).
	 */
	static Activity signInFresh() {
		String phone = freshAccount();
		app().getSharedPreferences("count", 0).edit().putInt("count", 1).commit();
		Activity flash = Robolectric.buildActivity(Flash.class).setup().get();
		Intent[] next = new Intent[1];
		waitFor("the login screen", () -> (next[0] = shadowOf(flash).getNextStartedActivity()) != null);
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, next[0]).setup();
		type(login.get(), R.id.ed_login_username, phone);
		type(login.get(), R.id.ed_login_psd, "123456");
		click(login.get(), R.id.btn_login);
		Activity home = follow(login.get());
		login.pause().stop().destroy();
		return home;
	}

	/** A phone number no account has (unique in this run). */
	static String freshPhone() {
		return "137" + String.format("%08d", Math.abs(System.nanoTime()) % 100000000L);
	}

	/** One API call without a session, as the app sends it (form fields method and param). */
	static JsonObject call(String method, String param) {
		return backendCall("", "", method, param);
	}

	/** One API call as the signed-in user, with the expand field act (what the app's screens read back). */
	static JsonObject mine(String method, String act) {
		UserManager users = UserManager.getIntance();
		return backendCall(users.getUserInfo().getUid() + "", users.getUserSessionKey(), method, "\"\"", "act", act);
	}

	/** Opens the Me tab (H4) of HomeActivity. */
	static View meTab(Activity home) {
		ViewGroup tabs = home.findViewById(R.id.activity_home_tabContainor);
		tabs.getChildAt(3).performClick();
		waitFor("the Me tab", () -> home.findViewById(R.id.fragment_aboutMe_listview) != null);
		return home.findViewById(R.id.fragment_aboutMe_listview);
	}

	/** Me tab, then a view of its header, then the screen that opens. */
	static Activity fromMe(Activity home, int id) {
		meTab(home);
		home.findViewById(id).performClick();
		return follow(home);
	}

	/** Me tab, then row `position` of its list (0 is the header). */
	static void meRow(Activity home, int position) {
		ListView list = (ListView) meTab(home);
		list.performItemClick(null, position, position);
	}

	/** A small picture file, as a gallery or camera app would hand back. */
	static File pictureFile(String name) {
		File file = new File(app().getCacheDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return file;
	}

	static Uri pictureUri(String name) {
		File file = pictureFile(name);
		assertNotNull(file);
		return Uri.fromFile(file);
	}

	/** Drops the gallery, camera and crop intents the screen started, once the test has answered them. */
	static void pickerIntentsHandled(Activity screen) {
		while (shadowOf(screen).getNextStartedActivity() != null) {
			// answered already
		}
	}
}
