/*
 * Drives the settings screen, reached through the Me tab, and the screens it opens. Each test
 * signs in, then acts through clicks and typed text, and reads the results from Robolectric
 * shadows that record started intents, dialogs, toasts, downloads and vibrations. Account tests
 * register a fresh phone number directly against the backend with its SMS code. They then check
 * password changes by logging in through that same backend call rather than the UI. Both version
 * tests rely on the version check sent after sign-in, so they wait for its dialog or its flag
 * before going on.
 */
package com.example.teacherapp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import com.easemob.chat.EMChatManager;
import com.example.teacherapp.AppDriver;
import com.example.teacherapp.activity.AboutUsActivity;
import com.example.teacherapp.activity.Setting;
import com.example.teacherapp.activity.SuggestionFeedBackActi;
import com.example.teacherapp.activity.UpdatePasswordAty;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torritix.callteacherlib.base.VersionManager;
import com.torritix.teacherapp.R;

/** Settings (vibration, cache, update, rating, customer service), password, about us, feedback. */
public class SettingsTest extends AppDriver {

	/**
	 * Each click flips the stored flag and the chat option together. Every getBoolean default is
	 * the opposite of the expected value, so a missing key fails the check.
	 */
	@Test
	public void vibrationSwitchIsKeptAndPassedToChat() {
		Activity setting = openSetting(signInCoach());
		View toggle = setting.findViewById(R.id.image_vibrate);
		toggle.performClick();
		assertFalse(app().getSharedPreferences("settingInfo", 0).getBoolean("isVibrate", true));
		assertFalse(EMChatManager.getInstance().getChatOptions().getNoticedByVibrate());

		toggle.performClick();
		assertTrue(app().getSharedPreferences("settingInfo", 0).getBoolean("isVibrate", false));
		assertTrue(EMChatManager.getInstance().getChatOptions().getNoticedByVibrate());
		// Once vibration is back on, the last vibration the shadow recorded lasted 2000 ms.
		assertEquals(2000, shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void clearCacheEmptiesTheCacheFolder() throws IOException {
		Activity home = signInCoach();
		// The 2048-byte file is written before the settings screen opens, so the size label starts
		// above 0B.
		try (FileOutputStream out = new FileOutputStream(new File(app().getCacheDir(), "pictures.tmp"))) {
			out.write(new byte[2048]);
		}
		Activity setting = openSetting(home);
		TextView size = setting.findViewById(R.id.cache_size);
		assertFalse(size.getText().toString().equals("0B"));
		click(setting, R.id.clear_cache_layout);
		// The label is read only after the success toast, because clearing reports back through
		// that toast.
		waitFor("the cache to be cleared", () -> "清空缓存成功".equals(toast()));
		assertEquals("0B", size.getText().toString());
	}

	@Test
	public void firstScreenOffersTheNewVersionAndQueuesItsDownload() {
		signInCoach();
		// the version check that the first screen sent may answer after the sign-in
		waitFor("the new-version offer", () -> ShadowDialog.getShownDialogs().stream()
				.anyMatch(d -> texts(d.getWindow().getDecorView()).contains("发现新版本")));
		// The same text test picks the offer out of every shown dialog, since newer dialogs may
		// sit above it.
		Dialog offer = ShadowDialog.getShownDialogs().stream()
				.filter(d -> texts(d.getWindow().getDecorView()).contains("发现新版本")).findFirst().get();
		// The offer and the follow-up question share this confirm button id, so the next click
		// goes to whichever dialog is newest.
		offer.findViewById(R.id.tv_comfort__forask).performClick();
		// on a mobile network it asks again
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_comfort__forask).performClick();
		DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
		// Exactly one request is queued. The download id kept by the version manager must point at
		// the APK path on the stub server.
		assertEquals(1, shadowOf(downloads).getRequestCount());
		assertEquals(server.baseUrl() + "/coacher/data/upload/app/coacher_1.1.0.apk",
				shadowOf(shadowOf(downloads).getRequest(VersionManager.getInstance(2).getDownloadId())).getUri().toString());
	}

	@Test
	public void checkUpdateDownloadsTheNewVersionWithProgressThenInstallsIt() {
		// Storage is set to emulated and mounted before anything starts, so every later check made
		// by the app sees it that way.
		ShadowEnvironment.setIsExternalStorageEmulated(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity home = signInCoach();
		// Settings is opened only after the check has finished, so its version label and
		// new-version tag already reflect the answer.
		waitFor("the version check", () -> VersionManager.getInstance(2).isCheckVersion());
		Activity setting = openSetting(home);
		assertEquals("存在新的版本", ((TextView) setting.findViewById(R.id.tv_versionCode)).getText().toString());
		assertEquals(View.VISIBLE, setting.findViewById(R.id.setting_newVersionTag).getVisibility());

		// Unlike the first-screen test, confirming here leads to a progress dialog while the file
		// arrives.
		click(setting, R.id.relat_checkupdate);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(texts(offer.getWindow().getDecorView()).toString().contains("新版本：1.1.0"));
		offer.findViewById(R.id.tv_comfort__forask).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_comfort__forask).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertNotNull(progress.findViewById(R.id.view_dowmload_progressbar));
		assertTrue(progress.isShowing());

		// The install intent is polled on the application shadow, since it may be started from the
		// application context. By then the progress dialog is closed and reads 100%.
		Intent install = waitForStarted();
		assertFalse(progress.isShowing());
		assertEquals("100%", ((TextView) progress.findViewById(R.id.view_dowmload_progress)).getText().toString());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file named by the install intent must hold 64 * 1024 = 65536 bytes.
		assertEquals(64 * 1024, apk.length());
	}

	@Test
	public void rateAppOpensTheMarketOrSaysThereIsNone() {
		Activity setting = openSetting(signInCoach());
		click(setting, R.id.relat_grade);
		// The first click finds a handler because Robolectric resolves every intent by default.
		// The market URI carries the package id.
		Intent market = shadowOf(setting).getNextStartedActivity();
		assertEquals("market://details?id=com.torritix.teacherapp", market.getDataString());

		// With activity checking on, an intent that no activity handles cannot start, and the
		// screen answers with the no-market toast instead.
		shadowOf(app()).checkActivities(true);
		click(setting, R.id.relat_grade);
		assertEquals("未安装应用市场!", toast());
	}

	@Test
	public void customerServiceOpensTheDialer() {
		Activity setting = openSetting(signInCoach());
		click(setting, R.id.relat_contactservice);
		Intent dial = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:000-00000000", dial.getDataString());
	}

	@Test
	public void changePasswordWithAnSmsCode() {
		// A fresh account per run keeps the password change away from the shared coach account.
		String phone = registerElsewhere();
		Activity setting = openSetting(signIn(phone, "abc123"));
		click(setting, R.id.relat_updatepsd);
		Activity form = follow(setting);
		assertTrue(form instanceof UpdatePasswordAty);
		type(form, R.id.activity_set_login_pwd_newPwd, "xyz789");
		click(form, R.id.activity_set_login_getVerificationCode);
		waitFor("the code", () -> "验证码已发送".equals(toast()));
		// The code is read back from the stub server's record of the last SMS sent to that phone.
		type(form, R.id.activity_set_login_VerificationCode, server.lastSmsCode(phone));
		click(form, R.id.activity_set_login_pwd_comfirmBtn);
		waitFor("the new password", () -> "密码设置成功".equals(toast()));
		assertTrue(form.isFinishing());
		// A backend ret of 0 means the login succeeded. The old password is now refused with ret
		// 100.
		assertEquals(0, login(phone, "xyz789"));
		assertEquals(100, login(phone, "abc123"));
		reopenSignedIn(); // signing in again with the new password
	}

	@Test
	public void changePasswordChecksLengthAndCode() {
		String phone = registerElsewhere();
		Activity setting = openSetting(signIn(phone, "abc123"));
		click(setting, R.id.relat_updatepsd);
		Activity form = follow(setting);
		// Five characters leave the code button disabled and six enable it, so the minimum length
		// is six.
		type(form, R.id.activity_set_login_pwd_newPwd, "xyz78");
		assertFalse(form.findViewById(R.id.activity_set_login_getVerificationCode).isEnabled());
		type(form, R.id.activity_set_login_pwd_newPwd, "xyz789");
		assertTrue(form.findViewById(R.id.activity_set_login_getVerificationCode).isEnabled());
		click(form, R.id.activity_set_login_getVerificationCode);
		waitFor("the code", () -> "验证码已发送".equals(toast()));

		// A five-digit code leaves confirm disabled. Six digits enable it whatever their value.
		type(form, R.id.activity_set_login_VerificationCode, "12345");
		assertFalse(form.findViewById(R.id.activity_set_login_pwd_comfirmBtn).isEnabled());
		// The wrong code is chosen to differ from the real one, so the refusal can't come from an
		// accidental match.
		String wrong = server.lastSmsCode(phone).equals("000000") ? "111111" : "000000";
		type(form, R.id.activity_set_login_VerificationCode, wrong);
		assertTrue(form.findViewById(R.id.activity_set_login_pwd_comfirmBtn).isEnabled());
		click(form, R.id.activity_set_login_pwd_comfirmBtn);
		waitFor("the refusal", () -> "验证码错误".equals(toast()));
		assertFalse(form.isFinishing());
		// After the refusal, the old password still logs in with ret 0.
		assertEquals(0, login(phone, "abc123"));
	}

	@Test
	public void aboutUsShowsTheVersionAndOpensMailAndDialer() throws Exception {
		Activity setting = openSetting(signInCoach());
		click(setting, R.id.relat_aboutus);
		Activity about = follow(setting);
		assertTrue(about instanceof AboutUsActivity);
		// The expected label is built from the installed package's versionName, so it follows the
		// build.
		String versionName = app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName;
		assertEquals("请教 v" + versionName, ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

		click(about, R.id.rl_send_email);
		// The mail button wraps a SENDTO intent in a chooser, and the inner intent is read from
		// EXTRA_INTENT.
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@mail.example", mail.getDataString());

		click(about, R.id.rl_calling);
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:000-00000000", dial.getDataString());
	}

	@Test
	public void feedbackWithPhotosIsSent() throws IOException {
		Activity setting = openSetting(signInCoach());
		click(setting, R.id.relat_suggesstionfeedback);
		Activity feedback = follow(setting);
		assertTrue(feedback instanceof SuggestionFeedBackActi);
		type(feedback, R.id.ed_suggestionfeedback_question, "希望增加课程提醒");
		// Text without photos is refused with a prompt to complete the post.
		click(feedback, R.id.back_and_title_moreMenu);
		assertEquals("请完善信息，再发布", toast());

		galleryHolds();
		takePhoto(feedback);
		takePhoto(feedback);
		GridView grid = feedback.findViewById(R.id.grid_adduserfeedback_image);
		// Two photos plus the trailing add cell make three grid items.
		assertEquals(3, grid.getAdapter().getCount());
		click(feedback, R.id.back_and_title_moreMenu);
		waitFor("the feedback to be sent", () -> "提交成功".equals(toast()));
		assertTrue(feedback.isFinishing());
	}

	// ------------------------------------------------------------------ helpers

	/** H4 (我的) → 设置. */
	private static Activity openSetting(Activity home) {
		((ViewGroup) home.findViewById(R.id.activity_home_tabContainor)).getChildAt(3).performClick();
		// The fourth child of the tab container opens the Me tab. Its list exists only after that
		// page is built, and its row 8 opens settings.
		waitFor("the 我的 tab", () -> home.findViewById(R.id.fragment_aboutMe_listview) != null);
		((ListView) home.findViewById(R.id.fragment_aboutMe_listview)).performItemClick(null, 8, 0);
		Activity setting = follow(home);
		assertTrue(setting instanceof Setting);
		return setting;
	}

	/** The add cell of the photo grid → 拍照, answered by a camera app that writes a small JPEG. */
	private static void takePhoto(Activity feedback) throws IOException {
		GridView grid = feedback.findViewById(R.id.grid_adduserfeedback_image);
		// The add cell is the last adapter item, so its index is count - 1: 0 with no photos, 1
		// after one.
		int add = grid.getAdapter().getCount() - 1;
		// The click passes the cell's view, so the grid must first have laid out more than add
		// children.
		waitFor("the photo grid", () -> grid.getChildCount() > add);
		grid.performItemClick(grid.getChildAt(add), add, add);
		popupView(R.id.tv_menu1).performClick();
		// The camera intent was started for a result and carries the file URI to write in
		// EXTRA_OUTPUT. The test plays the camera by writing an 8x8 JPEG there.
		Intent camera = shadowOf(feedback).getNextStartedActivityForResult().intent;
		android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
		}
		// The result carries no data, so only the file written above holds the photo.
		shadowOf(feedback).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** A view of the topmost window (popup) that has it. */
	private static View popupView(int id) {
		android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
		String[] names = windows.getViewRootNames();
		// Window roots are searched from the last registered back to the first, so a popup above
		// the activity wins over a view with the same id below it.
		for (int i = names.length - 1; i >= 0; i--) {
			View found = windows.getRootView(names[i]).findViewById(id);
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError("no window shows " + id);
	}

	/** Waits for the app to start an activity from anywhere (the application context included). */
	private static Intent waitForStarted() {
		// A one-element array lets the lambda keep the intent it polled, because a captured local
		// can't be reassigned.
		Intent[] started = new Intent[1];
		waitFor("an activity to be started", () -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
		return started[0];
	}

	/** A new account, registered with its SMS code by its owner; returns its phone (password abc123). */
	private static String registerElsewhere() {
		// A 136 prefix plus the last eight digits of nanoTime, zero-padded, gives 11 digits. For
		// example, nanoTime 123456789012 gives 13656789012.
		String phone = "136" + String.format("%08d", System.nanoTime() % 100000000L);
		// Requesting a code first makes the stub server record the SMS that registration then
		// quotes.
		post("GameMember.getValid", Map.of("uname", phone, "type", 0));
		assertEquals(0, post("GameMember.registerUser",
				Map.of("uname", phone, "upwd", "abc123", "verify", server.lastSmsCode(phone))).get("ret").getAsInt());
		return phone;
	}

	private static int login(String phone, String password) {
		// Returns the backend's ret code, 0 on a successful login.
		return post("GameMember.login", Map.of("uname", phone, "upwd", password)).get("ret").getAsInt();
	}

	private static JsonObject post(String method, Object param) {
		// Serializes the parameter map with Gson and passes it as the call's JSON, leaving the
		// first two arguments empty.
		return backendCall("", "", method, new Gson().toJson(param));
	}
}
