/*
 * Tests the coach's teaching-settings overview and the lesson-card screens. Cards are made for the
 * seed coach either through the backend (newCard) or on screen. Creating, editing and deleting run
 * through BuildLessonCardActy, LessonCardDetailActy and a confirm dialog. The screens run without
 * a launcher, so a child screen's result is handed back to the overview by hand with receiveResult
 * before the list is expected to change. Each change is then checked against the backend's card
 * list through myCard.
 */
package com.example.teacherapp.teaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import com.google.gson.JsonObject;
import java.io.FileOutputStream;

import com.example.teacherapp.activity.BuildLessonCardActy;
import com.example.teacherapp.activity.LessonCardDetailActy;
import com.example.teacherapp.activity.NewTeachSettingActy;
import com.example.teacherapp.entity.TeachSettingList;
import com.torritix.teacherapp.R;

/** The coach's teaching settings, creating, editing and deleting a lesson card. */
public class LessonCardTest extends TeachingDriver {

	@Test
	public void overviewListsCardsAndVenueCount() {
		Activity settings = openTeachSetting(signInCoach());
		assertTrue(settings instanceof NewTeachSettingActy);
		waitFor("the seed card", () -> texts(settings).contains("网球一对一私教"));
		assertTrue(texts(settings).contains("一对一教学"));
		assertTrue(texts(settings).contains("有效期90天"));
		waitFor("the venue count", () -> texts(settings).stream().anyMatch(t -> t.matches("\\d+个场地")));
	}

	@Test
	public void createCardWithCover() throws Exception {
		Activity settings = openTeachSetting(signInCoach());
		// A nanoTime-based title keeps this run's card apart from others in the seed coach's
		// shared list.
		String title = "卡" + System.nanoTime();
		click(settings, R.id.back_and_title_moreMenu);
		Activity build = follow(settings);
		assertTrue(build instanceof BuildLessonCardActy);

		type(build, R.id.ed_classname_buildlesson, title);
		type(build, R.id.ed_lessontime_buildlesson, "8");
		type(build, R.id.ed_oldprices_buildlesson, "900");
		type(build, R.id.ed_newprices_buildlesson, "800");
		// With the expiry field still empty, saving is refused with the incomplete-info message.
		// Once expiry is filled, the missing cover is the next refusal, so the checks are asserted
		// in that order.
		click(build, R.id.btn_save_buildlesson);
		assertEquals("请完善信息，再发布", toast());
		type(build, R.id.ed_expirydate_buildlesson, "60");
		click(build, R.id.btn_save_buildlesson);
		assertEquals("请上传封面", toast());

		pickCover(build, R.id.image_cover_buildlesson);
		// Row 1 of the service-type drop-down is 一对二. The created card then carries school_type 3,
		// and in the edit test the overview shows it as 一对二教学.
		pick(build, "spinerPopupwindow", R.id.linear_serviceType, 1);
		assertEquals("一对二", texts(build.findViewById(R.id.tv_servicesType)).get(0));
		click(build, R.id.btn_save_buildlesson);
		waitFor("the card is created", build::isFinishing);
		assertEquals("创建成功", toast());
		Intent result = shadowOf(build).getResultIntent();
		TeachSettingList card = (TeachSettingList) result.getSerializableExtra("mbuildInfo");
		assertEquals(3, card.getSchool_type());
		// The cover is uploaded and stored as a single server URL, with no "|"-joined list.
		assertTrue(card.getCover().startsWith(server.baseUrl()));
		assertFalse(card.getCover().contains("|"));
		// Answers the request the overview started with the build screen's result, as the system
		// would. Without this step the new card never reaches the list.
		shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
		waitFor("the new card in the list", () -> texts(settings).contains(title));

		JsonObject saved = myCard(card.getScid());
		assertEquals(title, saved.get("title").getAsString());
		assertEquals(3, saved.get("school_type").getAsInt());
		assertEquals(card.getCover(), saved.get("cover").getAsString());
	}

	@Test
	public void editCardTitlePriceAndType() throws Exception {
		String title = newCard();
		Activity settings = openTeachSetting(signInCoach());
		ListView list = list(settings, R.id.listview_teachsetting);
		waitFor("the card", () -> texts(settings).contains(title));
		// Position 1 is expected to open the card just made, as the title assertion on the detail
		// screen checks.
		list.performItemClick(null, 1, 0);
		Activity detail = follow(settings);
		assertTrue(detail instanceof LessonCardDetailActy);
		assertEquals(title, texts(detail.findViewById(R.id.ed_classname_lessoncarddetail)).get(0));
		assertEquals("一对一", texts(detail.findViewById(R.id.tv_servicesType_lessoncarddetail)).get(0));
		// Save starts disabled and turns on only once something changes, here the service type.
		assertFalse(detail.findViewById(R.id.btn_save_lessoncarddetail).isEnabled());
		pick(detail, "spinerPopupwindow", R.id.linear_serviceType_lessoncarddetail, 1);
		assertTrue(detail.findViewById(R.id.btn_save_lessoncarddetail).isEnabled());
		// Clearing the title brings back the incomplete-info refusal even though save is enabled.
		type(detail, R.id.ed_classname_lessoncarddetail, "");
		click(detail, R.id.btn_save_lessoncarddetail);
		assertEquals("请完善信息，再发布", toast());

		type(detail, R.id.ed_classname_lessoncarddetail, title + "改");
		type(detail, R.id.ed_newprices_lessoncarddetail, "700");
		click(detail, R.id.btn_save_lessoncarddetail);
		waitFor("the card is saved", detail::isFinishing);
		assertEquals("修改成功", toast());
		shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(detail).getResultIntent());
		waitFor("the edited card in the list", () -> texts(settings).contains(title + "改"));
		// The edited row shows the new title, the new service text, price 700 and the 30-day
		// validity that newCard set.
		assertEquals(Arrays.asList(title + "改", "一对二教学", "700", "有效期30天"), texts(rowWith(list, title + "改")));
		// The detail screen returns its card under "mSetting", while the build screen uses
		// "mbuildInfo".
		int scid = ((TeachSettingList) shadowOf(detail).getResultIntent().getSerializableExtra("mSetting")).getScid();
		JsonObject saved = myCard(scid);
		assertEquals("700", saved.get("price").getAsString());
		assertEquals(3, saved.get("school_type").getAsInt());
	}

	@Test
	public void editCardCoverOnly() throws Exception {
		String title = newCard();
		Activity settings = openTeachSetting(signInCoach());
		ListView list = list(settings, R.id.listview_teachsetting);
		waitFor("the card", () -> texts(settings).contains(title));
		list.performItemClick(null, 1, 0);
		Activity detail = follow(settings);
		// Changing only the cover is enough to enable save.
		pickCover(detail, R.id.image_cover_lessoncarddetail);
		assertTrue(detail.findViewById(R.id.btn_save_lessoncarddetail).isEnabled());
		click(detail, R.id.btn_save_lessoncarddetail);
		waitFor("the card is saved", detail::isFinishing);
		shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(detail).getResultIntent());
		// After the result comes back, the row at position 1 is the same card, now with a server
		// cover URL equal to what the backend stored.
		TeachSettingList row = (TeachSettingList) list.getItemAtPosition(1);
		assertEquals(title, row.getTitle());
		assertTrue(row.getCover().startsWith(server.baseUrl()));
		assertEquals(myCard(row.getScid()).get("cover").getAsString(), row.getCover());
	}

	@Test
	public void deleteCardAfterConfirming() throws Exception {
		String title = newCard();
		Activity settings = openTeachSetting(signInCoach());
		waitFor("the card", () -> texts(settings).contains(title));
		rowWith(list(settings, R.id.listview_teachsetting), title).findViewById(R.id.image_delete_teachsetting).performClick();
		// The delete mark only opens a confirm dialog; the card is removed after its confirm
		// button is tapped.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_comfort__forask).performClick();
		waitFor("the card is deleted", () -> "删除成功".equals(toast()));
		waitFor("the row to go", () -> !texts(settings).contains(title));
		// Lists card types 2 and 3, the one-to-one and one-to-two school_type values used here, to
		// show the title is gone from the backend too.
		assertFalse(as(COACH, "GameCoacher.coacher_manageSchool", "list", "{\"pageno\":0,\"list_type\":\"2,3\"}").toString()
				.contains(title));
	}

	/**
	 * Phone of the seed coach. The backend calls in this file act as this account, and its cards
	 * must show on the screens signInCoach opens.
	 */
	private static final String COACH = "13800138000";

	/** A one-to-one card of the seed coach, made as the coach would on another device; returns its title. */
	private static String newCard() throws Exception {
		String title = "卡" + System.nanoTime();
		// The empty cover and 30-day validity set here are what the edit tests see, for example
		// 有效期30天 in the row.
		as(COACH, "GameCoacher.coacher_insertSchool", "", "{\"school_type\":2,\"title\":\"" + title
				+ "\",\"classnumber\":\"5\",\"oprice\":\"600\",\"price\":\"500\",\"validity\":\"30\",\"cover\":\"\",\"addtitional\":\"无\"}");
		return title;
	}

	private static JsonObject myCard(int scid) throws Exception {
		// Scans page 0 only, so a card missing from that page fails as not found.
		JsonObject list = as(COACH, "GameCoacher.coacher_manageSchool", "list", "{\"pageno\":0,\"list_type\":\"2,3\"}");
		for (com.google.gson.JsonElement e : list.getAsJsonArray("data")) {
			if (e.getAsJsonObject().get("scid").getAsInt() == scid) {
				return e.getAsJsonObject();
			}
		}
		throw new AssertionError("no card " + scid);
	}

	/** Answers the cover dialog's album pick (with crop) as a gallery app would: it writes the cropped image file. */
	static void pickCover(Activity screen, int coverId) throws Exception {
		// Opens the cover dialog and chooses the album. The screen must ask for ACTION_PICK with
		// an output file in EXTRA_OUTPUT; the test writes an image to that file and replies
		// RESULT_OK with an empty intent, so the screen has to take the picture from the file.
		click(screen, coverId);
		ShadowDialog.getLatestDialog().findViewById(R.id.select_photo_view).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		writeImage((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent());
	}

	static void writeImage(Uri uri) throws Exception {
		// Parent folders are made first. A 40×20 bitmap saved as JPEG at quality 90 is enough for
		// the screen to upload.
		File file = new File(uri.getPath());
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Opens the screen's drop-down (kept in the named field) and taps one of its rows. */
	static void pick(Activity screen, String popupField, int anchorId, int row) throws Exception {
		click(screen, anchorId);
		// The drop-down has no id, so it is read from the screen's field. Its rows sit in the
		// lv_address list, and the row index is passed as both position and id.
		PopupWindow popup = (PopupWindow) field(screen, popupField);
		ListView items = popup.getContentView().findViewById(R.id.lv_address);
		items.performItemClick(null, row, row);
	}
}
