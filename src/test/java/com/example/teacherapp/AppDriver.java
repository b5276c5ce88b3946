package com.example.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import com.example.teacherapp.QQ.QQPlatform;
import com.example.teacherapp.base.BaseApplication;
import com.example.teacherapp.base.GradeTypeManager;
import com.example.teacherapp.base.SystemMsgManager;
import com.example.teacherapp.guide.Flash;
import com.example.teacherapp.service.MyAutoLoginService;
import com.example.teacherapp.tool.LikeManagerUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torritix.callteacherlib.chat.HXChatManager;
import com.torritix.teacherapp.R;
import com.torritix.callteacherlib.base.AppManager;
import com.torritix.callteacherlib.base.BaseConfigDataManager;
import com.torritix.callteacherlib.base.BaseMApplication;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.base.VersionManager;

/**
 * Runs the app as Android would under Robolectric, against the stub backend (stubs/backend) on the
 * loopback port that the system property teacherapp.server names (pom.xml sets it for the tests).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppDriver.NewProcess.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppDriver {

	/** The stub backend, started once for the whole run. */
	protected static final BackendServer server = startServer();

	private static BackendServer startServer() {
		String address = System.getProperty("teacherapp.server");
		assertNotNull("teacherapp.server is not set", address);
		return BackendServer.start(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
	}

	/**
	 * The app's own Application, started as in a new process: Robolectric keeps static state between tests,
	 * so the singletons that an earlier test's process left behind are dropped first.
	 */
	public static class NewProcess extends BaseApplication {
		@Override
		public void onCreate() {
			BaseMApplication earlier = BaseMApplication.getInstance();
			if (earlier != null && earlier != this) {
				// the earlier process's requests die with it instead of answering into this one
				earlier.getRequestQueue().cancelAll(request -> true);
				earlier.getRequestQueue().stop();
			}
			dropSingletons();
			decodeFirstPicture(getCacheDir());
			super.onCreate();
		}
	}

	/**
	 * Robolectric's native graphics fill their table of Java classes at the first picture file that the run decodes;
	 * when two of the app's threads do that at once, one finds the table half filled and aborts the run. So the main
	 * thread decodes a picture file before the app starts.
	 */
	private static void decodeFirstPicture(File dir) {
		File file = new File(dir, "first-decode.png");
		try (OutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		BitmapFactory.decodeFile(file.getPath());
		file.delete();
	}

	/** Classes whose static instances live as long as the app's process. */
	private static final Class<?>[] PROCESS_STATE = { UserManager.class, AppManager.class, BaseConfigDataManager.class,
			VersionManager.class, HXChatManager.class, LikeManagerUtil.class, SystemMsgManager.class,
			GradeTypeManager.class, QQPlatform.class };

	private static void dropSingletons() {
		try {
			for (Class<?> type : PROCESS_STATE) {
				for (Field field : type.getDeclaredFields()) {
					int modifiers = field.getModifiers();
					if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()
							&& field.getType() != String.class) {
						field.setAccessible(true);
						field.set(null, null);
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	/** The app is killed and started again (its data stays): a new process, then the Application's start. */
	protected static void newProcess() {
		dropSingletons();
		app().onCreate();
	}

	/** The app is killed and opened again with its user kept: the splash's automatic sign-in must succeed; returns the splash. */
	protected static Activity reopenSignedIn() {
		newProcess();
		Activity flash = Robolectric.buildActivity(Flash.class).setup().get();
		Intent autoLogin = shadowOf(flash).getNextStartedService();
		assertEquals(MyAutoLoginService.class.getName(), app().getPackageManager().resolveService(autoLogin, 0).serviceInfo.name);
		Robolectric.buildIntentService(MyAutoLoginService.class, autoLogin).create().handleIntent();
		waitFor("the automatic sign-in", () -> UserManager.getIntance().isLogined());
		return flash;
	}

	/** Lets the main looper and the clock run, as a device would, until the condition holds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Starts an activity with an intent, as Android would. */
	@SuppressWarnings("unchecked")
	protected static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the activity starts another one, then starts that one. */
	protected static Activity follow(Activity from) {
		List<Intent> started = new ArrayList<>();
		waitFor("an activity started from " + from.getClass().getSimpleName(), () -> {
			Intent next = shadowOf(from).getNextStartedActivity();
			if (next != null) {
				started.add(next);
			}
			return !started.isEmpty();
		});
		return start(started.get(0));
	}

	/** Types into a text field of the screen. */
	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Clicks a view of the screen. */
	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** The text of the app's latest toast (UtilTool shows it in a view of its own), or null. */
	protected static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null || toast.getView() == null ? null
				: ((TextView) toast.getView().findViewById(R.id.tv_toast_content)).getText().toString();
	}

	/** Opens the app from its launcher activity and follows it to the first screen that stays. */
	protected static Activity launch() {
		Activity flash = Robolectric.buildActivity(Flash.class).setup().get();
		return follow(flash);
	}

	/** Signs in through the login screen (not a first launch) and returns the screen it leads to. */
	protected static Activity signIn(String phone, String password) {
		app().getSharedPreferences("count", 0).edit().putInt("count", 1).commit();
		Activity login = launch();
		type(login, R.id.ed_login_username, phone);
		type(login, R.id.ed_login_psd, password);
		click(login, R.id.btn_login);
		return follow(login);
	}

	/** Signs in as the verified coach of stubs/backend/seed.json and returns HomeActivity. */
	protected static Activity signInCoach() {
		return signIn("13800138000", "123456");
	}

	/** The texts of the visible TextViews (and Buttons) under a view, in order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	protected static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The contrast (WCAG, 1 to 21) of a text colour on a background picture, mid-height at this fraction of its width. */
	protected static double contrast(int textColor, Drawable background, float x) {
		Bitmap b = ((BitmapDrawable) background).getBitmap();
		return contrast(textColor, b.getPixel((int) (x * b.getWidth()), b.getHeight() / 2));
	}

	/** The contrast (WCAG, 1 to 21) of two colours. */
	protected static double contrast(int a, int b) {
		double x = Color.luminance(a), y = Color.luminance(b);
		return (Math.max(x, y) + 0.05) / (Math.min(x, y) + 0.05);
	}

	/** The view as the screen draws it: real pixels when the test runs with native graphics. */
	protected static Bitmap picture(View view) {
		Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(picture));
		return picture;
	}

	/** Draws a strip of three text tabs: the chosen one alone is marked, and its text reads on the mark (4.5:1 or more). */
	protected static void assertChosenTab(ViewGroup strip, int chosen) {
		Bitmap picture = picture(strip);
		int[] behind = new int[3];
		for (int i = 0; i < 3; i++) {
			View tab = strip.getChildAt(i);
			behind[i] = picture.getPixel((tab.getLeft() + tab.getRight()) / 2, 2);
		}
		assertTrue(contrast(((TextView) strip.getChildAt(chosen)).getCurrentTextColor(), behind[chosen]) >= 4.5);
		for (int i = 0; i < 3; i++) {
			if (i != chosen) {
				assertNotEquals(behind[chosen], behind[i]);
				assertEquals(behind[(chosen + 1) % 3], behind[i]);
			}
		}
	}

	protected static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * One call to the stub backend's API, as another client would make it, on the account of this uid and session
	 * key ("" for none); extra holds more fields, name then value. Returns the reply.
	 */
	public static JsonObject backendCall(String uid, String sessionKey, String method, String param, String... extra) {
		StringBuilder body = new StringBuilder("method=" + enc(method) + "&uid=" + enc(uid) + "&session_key="
				+ enc(sessionKey) + "&param=" + enc(param));
		for (int i = 0; i + 1 < extra.length; i += 2) {
			body.append('&').append(extra[i]).append('=').append(enc(extra[i + 1]));
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + BackendServer.API_PATH).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	private static String enc(String s) {
		return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
	}

	/**
	 * Puts the pictures in the device's media store, where the photo picker lists them; it also answers the scan
	 * that Android makes of the file a camera is to write.
	 */
	protected static void galleryHolds(File... pictures) {
		Gallery.pictures = pictures;
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
	}

	/** The device's media store: its images are the files the test made. */
	public static class Gallery extends ContentProvider {
		static File[] pictures = new File[0];

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
			for (int i = 0; i < pictures.length; i++) {
				cursor.addRow(new Object[] { i + 1L, pictures[i].getPath() });
			}
			return cursor;
		}

		/** The scan of the file a camera is to write (apps targeting an SDK before 30): the file's own URI. */
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
