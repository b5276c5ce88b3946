/*
 * Tests the coach app's training-class screens under Robolectric, checking both what the screens
 * show and what the backend stores through api. The tests create a class through the form, reject
 * bad input in the form, and edit and delete a class from the manage list. The edit and delete
 * tests first store a class straight through the backend, then open it from the manage list.
 * Robolectric does not hand a child screen's result back to the screen that started it, so each
 * test passes the result on with receiveResult. These steps must come in the order the screens
 * would really return, each after the child screen has finished.
 */
package com.example.teacherapp.timetable;

import static com.example.teacherapp.timetable.TimetableTest.api;
import static com.example.teacherapp.timetable.TimetableTest.openMenu;
import static com.example.teacherapp.timetable.TimetableTest.openTimetable;
import static com.example.teacherapp.timetable.TimetableTest.turnWheels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import com.example.teacherapp.AppDriver;
import com.example.teacherapp.activity.AddMoreImageOrVedio;
import com.example.teacherapp.activity.EditTrainClassActivity;
import com.example.teacherapp.prickPhoto.PhotoItem;
import com.torritix.teacherapp.R;

/** Creating a training class (cover, weekly times, address, keywords, photos), editing and deleting one. */
public class TrainClassEditTest extends AppDriver {

	@Test
	public void classWithCoverTimesKeywordAndPhotoShowsOnTheTimetable() throws Exception {
		Activity home = signInCoach();
		openTimetable(home);
		Activity edit = openMenu(home, R.id.ll_pt_menu_addtrainclass);
		assertTrue(edit instanceof EditTrainClassActivity);
		// The five-digit suffix from nanoTime makes a clash with titles left by earlier runs
		// unlikely, and every later lookup finds this run's class by its title.
		String title = "篮球提高班" + System.nanoTime() % 100000;
		type(edit, R.id.edt_c_trainclass_name, title);
		type(edit, R.id.edt_c_trainclass_newprice, "800");
		type(edit, R.id.edt_c_trainclass_oldprice, "1000");
		type(edit, R.id.edt_c_trainclass_classcount, "12");
		type(edit, R.id.edt_c_trainclass_pepolecount, "10");
		assertEquals("张教练", text(edit, R.id.tv_c_trainclass_coach));
		// The address is filled in only after the screen opens, so the test polls rather than
		// reading it at once.
		waitFor("the coach's address", () -> text(edit, R.id.tv_c_trainclass_address).startsWith("北京市海淀区"));
		click(edit, R.id.tv_c_trainclass_endclass);
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DAY_OF_MONTH, 30);
		// end is today plus 30 days; the end-class picker opened by the click above is set to that
		// date.
		turnWheels(end);
		// today's weekday, 19:00-20:00 (the wheels start on 周一 and 06)
		turn(edit.findViewById(R.id.pv_weekday), (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7);
		// Thirteen items from 06 reaches 19.
		turn(edit.findViewById(R.id.pv_st_hour), 13);
		// Fourteen items from 06 reaches 20, so the slot is one hour long.
		turn(edit.findViewById(R.id.pv_en_hour), 14);
		click(edit, R.id.tv_add_timearrang);
		// The text is matched exactly, including the spaces after 至, so any change in how the slot
		// is formatted breaks this check.
		assertTrue(texts(edit.findViewById(R.id.ll_addtime_content)).toString().contains("19:00 至   20:00"));
		type(edit, R.id.edt_c_trainclass_keyword, "小班教学");
		click(edit, R.id.iv_c_trainclass_addwork);
		assertTrue(texts(edit.findViewById(R.id.ll_c_trainclass_kw)).contains("小班教学"));

		click(edit, R.id.ll_c_trainclass_addmoreIcon);
		Activity photos = follow(edit);
		assertTrue(photos instanceof AddMoreImageOrVedio);
		ArrayList<PhotoItem> picked = new ArrayList<>();
		// The item points at a fresh JPEG in the cache dir, so the upload has a real file to read.
		picked.add(new PhotoItem(1, image("photo").getPath(), "", 1));
		// what the album grid sends for the photos chosen
		app().sendBroadcast(new Intent("ForGetPhotos").putExtra("photoslist", picked));
		// The broadcast is only delivered when the main looper runs, so the photo screen has the
		// list before the upload button is clicked.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		// The title-bar button starts the upload, and its text becomes 上传完成 when the upload ends.
		click(photos, R.id.back_and_title_moreMenu);
		// uploading reads the screen's private flag, because the screen shows no other sign that
		// the upload has ended.
		waitFor("the upload", () -> !uploading(photos));
		assertEquals("上传完成", text(photos, R.id.back_and_title_moreMenu));
		// Going back finishes the photo screen with its result, which the next two lines hand to
		// the form under the intent the form used to start it.
		click(photos, R.id.back_and_title_header_backImg);
		Intent asked = shadowOf(edit).getNextStartedActivityForResult().intent;
		shadowOf(edit).receiveResult(asked, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
		// The counter shows how many photos came back from the photo screen.
		assertEquals("1", text(edit, R.id.tv_c_trainclass_iconcount));

		// The cover is picked last, after the photo screen's result has been handled.
		pickCover(edit);
		click(edit, R.id.btn_c_trainclass_save);
		waitFor("the class saved", edit::isFinishing);
		// The form finishes with result code 17, and that same code is passed to home as the
		// answer to the form's start intent.
		assertEquals(17, shadowOf(edit).getResultCode());
		shadowOf(home).receiveResult(edit.getIntent(), 17, shadowOf(edit).getResultIntent());
		ListView lessons = home.findViewById(R.id.lv_table_arrang);
		// The slot is on today's weekday, so the new class has to appear in today's list on the
		// timetable.
		waitFor("the class on today's list", () -> TimetableTest.rowWith(lessons, title) != null);
		assertTrue(texts(TimetableTest.rowWith(lessons, title)).contains("19:00-20:00"));
		String saved = api("GameCoacher.coacher_manageSchool", "list", "0");
		// The backend's list is cut from the title to the next '}', which leaves only this class's
		// JSON object, provided nothing nested sits between the two.
		String row = saved.substring(saved.indexOf(title));
		row = row.substring(0, row.indexOf('}'));
		// The keyword is stored as distinctive, and the uploaded photo is stored as a path under
		// the upload directory.
		assertTrue(row, row.contains("\"distinctive\":\"小班教学\"") && row.contains("/coacher/data/upload/"));
	}

	@Test
	public void classFormRefusesMissingFieldsBadSlotsAndLongKeywords() {
		Activity home = signInCoach();
		openTimetable(home);
		Activity edit = openMenu(home, R.id.ll_pt_menu_addtrainclass);
		// Saving an empty form sets the tip and does not leave the screen.
		click(edit, R.id.btn_c_trainclass_save);
		assertEquals("请完善所有必填信息", text(edit, R.id.tv_publish_trainclass_tip));
		// With neither hour wheel turned yet, the slot is refused because it does not end after it
		// starts.
		click(edit, R.id.tv_add_timearrang);
		assertEquals("时间选择有误，开始时间下于等于结束时间", text(edit, R.id.tv_publish_trainclass_tip));
		// Moving the end hour two items down gives a valid two-hour slot on 周一.
		turn(edit.findViewById(R.id.pv_en_hour), 2);
		click(edit, R.id.tv_add_timearrang);
		// Adding the same slot a second time is refused as an overlap with the first one.
		click(edit, R.id.tv_add_timearrang);
		assertEquals("与周一的时间有重叠", text(edit, R.id.tv_publish_trainclass_tip));
		// 30 bytes (10 Chinese characters) may be added, 31 may not
		type(edit, R.id.edt_c_trainclass_keyword, "一二三四五六七八九十");
		assertTrue(edit.findViewById(R.id.iv_c_trainclass_addwork).isEnabled());
		type(edit, R.id.edt_c_trainclass_keyword, "一二三四五六七八九十a");
		// The trailing ASCII letter adds one byte, which takes the keyword to 31 bytes and
		// disables the add button.
		assertFalse(edit.findViewById(R.id.iv_c_trainclass_addwork).isEnabled());
	}

	@Test
	public void classIsEditedAndDeletedFromTheManageList() throws Exception {
		String title = "游泳班" + System.nanoTime() % 100000;
		// The class starts with price 500 and no equipment note.
		Activity manage = manageListWith(title, "游泳", "");
		// swipe, then the first menu item: edit
		((android.view.ViewGroup) ((android.view.ViewGroup) TimetableTest.rowWith(list(manage), title)).getChildAt(1)).getChildAt(0).performClick();
		// follow returns the screen that the edit menu item started, which is the form filled from
		// the chosen class.
		Activity edit = follow(manage);
		assertEquals(title, text(edit, R.id.edt_c_trainclass_name));
		type(edit, R.id.edt_c_trainclass_newprice, "450");
		click(edit, R.id.btn_c_trainclass_save);
		waitFor("the edit saved", edit::isFinishing);
		// The form's result is passed back to the manage list, which the delete step below goes on
		// using.
		shadowOf(manage).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		String saved = api("GameCoacher.coacher_manageSchool", "list", "0");
		String row = saved.substring(saved.indexOf(title));
		row = row.substring(0, row.indexOf('}'));
		// the price changed; the decimal coordinates were kept
		assertTrue(row, row.contains("\"price\":\"450\"") && row.contains("39.99") && row.contains("116.352"));

		((android.view.ViewGroup) ((android.view.ViewGroup) TimetableTest.rowWith(list(manage), title)).getChildAt(1)).getChildAt(1).performClick();
		// The delete item opens a confirmation dialog, and this clicks its confirm view.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_comfort__forask).performClick();
		waitFor("deleted", () -> "删除成功".equals(text(manage, R.id.tv_public_tip)));
		assertTrue(TimetableTest.rowWith(list(manage), title) == null);
		assertFalse(api("GameCoacher.coacher_manageSchool", "list", "0").contains(title));
	}

	@Test
	public void editingAClassKeepsItsEquipmentNote() throws Exception {
		String title = "羽毛球班" + System.nanoTime() % 100000;
		// The class is stored with an equipment note, which the form must send back unchanged when
		// only the price is edited.
		Activity manage = manageListWith(title, "羽毛球", "自带球拍");
		((android.view.ViewGroup) ((android.view.ViewGroup) TimetableTest.rowWith(list(manage), title)).getChildAt(1)).getChildAt(0).performClick();
		Activity edit = follow(manage);
		// only the price changes
		type(edit, R.id.edt_c_trainclass_newprice, "450");
		click(edit, R.id.btn_c_trainclass_save);
		waitFor("the edit saved", edit::isFinishing);
		String saved = api("GameCoacher.coacher_manageSchool", "list", "0");
		String row = saved.substring(saved.indexOf(title));
		row = row.substring(0, row.indexOf('}'));
		// needequipment still holds the note after the save, so the form kept a field that the
		// user did not touch.
		assertTrue(row, row.contains("\"price\":\"450\"") && row.contains("\"needequipment\":\"自带球拍\""));
	}

	// ---------------------------------------------------------------- helpers

	/** Signs in the coach, stores a class with the given title, speciality and equipment note on the server, and
	 * opens the timetable's manage list once its training-class tab shows that class. */
	static Activity manageListWith(String title, String distinctive, String equipment) throws Exception {
		Activity home = signInCoach();
		// The times are in Unix seconds: the class ends 864000 s (10 days) from now, and enrolment
		// closes 86400 s (1 day) from now.
		long now = System.currentTimeMillis() / 1000;
		api("GameCoacher.coacher_insertSchool", "", "{\"title\":\"" + title + "\",\"sporttype\":\"4\",\"areaid\":\"110108\","
				+ "\"position\":\"北京市海淀区学院路30号体育馆\",\"longitude\":\"116.352\",\"latitude\":\"39.99\",\"price\":\"500\","
				+ "\"oprice\":\"600\",\"overall\":8,\"classnumber\":10,\"begintime\":" + now + ",\"endtime\":" + (now + 864000)
				+ ",\"enrollbegin\":" + now + ",\"enrollend\":" + (now + 86400) + ",\"arrange\":\"2|18:00|19:00\",\"cover\":\"\","
				+ "\"imagesurl\":\"\",\"distinctive\":\"" + distinctive + "\",\"isOpen\":1,\"needknow\":\"\",\"needequipment\":\""
				+ equipment + "\",\"addtitional\":\"\"}");
		openTimetable(home);
		Activity manage = openMenu(home, R.id.ll_pt_menu_manage);
		click(manage, R.id.tv_pcm_trainClass);
		// The tab's list shows up only after the click, and its rows load later still, so both
		// conditions are polled.
		waitFor("the class list", () -> manage.findViewById(R.id.pslv_coachclass_manage) != null
				&& TimetableTest.rowWith(list(manage), title) != null);
		return manage;
	}

	/**
	 * Collects the visible list views under the manage content and returns the last one; if none
	 * is visible, get(-1) throws.
	 */
	static ListView list(Activity manage) {
		View tab = manage.findViewById(R.id.fl_pcm_content);
		java.util.List<View> found = new ArrayList<>();
		find(tab, found);
		return (ListView) found.get(found.size() - 1);
	}

	/** The shown list views under a view (the training-class tab's list comes last). */
	static void find(View v, java.util.List<View> out) {
		// Hidden subtrees are pruned, so the lists of tabs that are not shown are never collected.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// The walk is depth-first in child order, so a list that comes later in the layout lands
		// later in out.
		if (v instanceof ListView) {
			out.add(v);
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				find(((android.view.ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/**
	 * EditText extends TextView, so this reads input fields as well as labels; a view of any other
	 * type fails with a ClassCastException.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Drags a picker wheel up by some items, slowly, and lets it settle. */
	static void turn(View wheel, int items) {
		// The wheel is taken to show five items, so one item is a fifth of its height; a 250 px
		// wheel gives 50 px, and turning 13 items drags it up 650 px.
		float item = wheel.getHeight() / 5f, x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
		// A wheel that has not been laid out has height 0, which would make every move a no-op.
		assertTrue("wheel laid out", item > 0);
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= items; i++) {
			// Moves are one item and 1000 ms apart, slow enough that the wheel should step item by
			// item rather than fling past the target.
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000L * i, MotionEvent.ACTION_MOVE, x, y - i * item, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000L * items + 1000, MotionEvent.ACTION_UP, x, y - items * item, 0));
		waitFor("the wheel settled", () -> true);
		// Runs the main looper with the clock one second ahead, so the wheel can finish settling
		// before its value is read.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
	}

	static File image(String name) throws Exception {
		// nanoTime in the name keeps files from clashing, so a cover and a photo made in the same
		// test never overwrite each other.
		File f = new File(app().getCacheDir(), name + System.nanoTime() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A 64×32 bitmap saved as a JPEG at quality 90 gives a small valid image, and
			// try-with-resources closes the stream even if compress fails.
			Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	static boolean uploading(Activity photos) {
		try {
			// The field is private to the photo screen; if it is renamed or removed, the lookup
			// fails and the test stops with an AssertionError.
			java.lang.reflect.Field f = AddMoreImageOrVedio.class.getDeclaredField("isUploading");
			f.setAccessible(true);
			return f.getBoolean(photos);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Chooses the cover from the gallery, which writes the cropped image where the screen asked. */
	static void pickCover(Activity edit) throws Exception {
		click(edit, R.id.iv_c_trainclass_cover);
		// select_photo_view is the gallery choice in the dialog opened by tapping the cover.
		ShadowDialog.getLatestDialog().findViewById(R.id.select_photo_view).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The screen names the file it will read through EXTRA_OUTPUT, so the test writes its
		// image straight to that path.
		File out = new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// renameTo fails when the target folder is missing, so the folders are made first.
		out.getParentFile().mkdirs();
		assertTrue(image("cover").renameTo(out));
		// The result carries no data, because the screen reads the image from the path it asked
		// for.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, null);
	}
}
