/*
 * These tests run a fresh account through verification from Me row 4: the coach's three steps
 * (personal info, teaching experience, ID card), the organisation's info and then its business
 * licence, and the AuthActivity hub. Each submitted step is checked against what the server
 * returns for the signed-in user through mine(), and the user's applyto value is checked after the
 * final step. Three helpers answer the picture and list requests: avatar() answers a pick and a
 * crop with a bitmap, coverPicture() writes a picture into the file named in the pick intent, and
 * pickSport() chooses an entry from a sport popup.
 */
package com.example.teacherapp.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import com.example.teacherapp.activity.AuthActivity;
import com.example.teacherapp.activity.Businesslcenceactivity;
import com.example.teacherapp.activity.IdentityCardActivity;
import com.example.teacherapp.activity.PersonalInfoActy;
import com.example.teacherapp.activity.TeachingExpericenceActivity;
import com.example.teacherapp.view.timePicker.WheelView;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.entity.UserInfo;
import com.torritix.teacherapp.R;
import com.google.gson.JsonObject;

/** Coach and organisation verification (H4 → 认证) and the verification hub. */
public class VerificationTest extends ProfileDriver {

	/**
	 * The app accepts this number, while the same number ending in 1 is refused as invalid.
	 */
	private static final String ID_NUMBER = "11010519491231002X";

	private static UserInfo user() {
		return UserManager.getIntance().getUserInfo();
	}

	/** A fresh account, then H4 → 认证. */
	private static PersonalInfoActy verification() {
		// A fresh account is used so no earlier verification is on record and applyto starts at 0.
		Activity home = signInFresh();
		meRow(home, 4);
		PersonalInfoActy info = (PersonalInfoActy) follow(home);
		// The coach tab's views must exist before any of them is clicked.
		waitFor("the coach tab", () -> info.findViewById(R.id.personal_info_headerLinear) != null);
		return info;
	}

	/** Picks a picture in the photo sheet, crops it, and waits for the upload to finish. */
	private static void avatar(Activity screen, int row) {
		click(screen, row);
		ShadowDialog.getLatestDialog().findViewById(R.id.select_photo_view).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pictureUri("logo.jpg")));
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
		// The upload is taken as done once the latest dialog stops showing.
		waitFor("the upload", () -> !ShadowDialog.getLatestDialog().isShowing());
		pickerIntentsHandled(screen);
	}

	/** The cover picker of GetPictureForCoverTool: the gallery crops into the file the app names. */
	private static void coverPicture(Activity screen, int view) throws Exception {
		click(screen, view);
		ShadowDialog.getLatestDialog().findViewById(R.id.select_photo_view).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The app names the output file in EXTRA_OUTPUT and reads the picture from it, so the test
		// writes there and answers with an empty intent.
		File out = new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.getParentFile().mkdirs();
		Files.copy(pictureFile("card.jpg").toPath(), out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent());
		pickerIntentsHandled(screen);
	}

	/** Opens a sport popup from its row and picks the entry at position. */
	private static String pickSport(View row, int position) {
		row.performClick();
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		ListView list = popup.getContentView().findViewById(R.id.lv_address);
		// The wait holds until the list has laid out a row at the chosen position, since the click
		// uses that child view.
		waitFor("the sport list", () -> list.getChildCount() > position);
		list.performItemClick(list.getChildAt(position), position, position);
		// Picking a sport closes the popup.
		assertFalse(popup.isShowing());
		// The returned type is what the server should then store as the chosen sport.
		return ((com.torritix.callteacherlib.entity.SportType) list.getItemAtPosition(position)).getType();
	}

	@Test
	public void coachVerificationRunsThroughItsThreeSteps() throws Exception {
		PersonalInfoActy info = verification();
		// currenttab 0 is the coach tab.
		assertEquals(0, info.currenttab);

		// step 1: avatar, sex, birthday, name, height, weight and signature
		avatar(info, R.id.personal_info_headerLinear);
		click(info, R.id.personal_info_sexLinear);
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.window_select_sex_female).performClick();
		click(info, R.id.personal_info_ageLinear);
		PopupWindow dates = shadowOf(app()).getLatestPopupWindow();
		((WheelView) dates.getContentView().findViewById(R.id.year)).setCurrentItem(1990 - 1900);
		dates.getContentView().findViewById(R.id.btnSubmit22).performClick();
		type(info, R.id.personal_info_username, "李雷");
		type(info, R.id.personal_info_hight, "178");
		type(info, R.id.personal_info_wight, "70");
		type(info, R.id.personal_info_personal_sign, "快乐网球");
		click(info, R.id.btn_next_coacherinfo);
		TeachingExpericenceActivity teaching = (TeachingExpericenceActivity) follow(info);
		// Tapping next saves step 1: the avatar URL points at the test server, and the other
		// fields come back from the server.
		assertTrue(user().getUurl().startsWith(server.baseUrl()));
		assertEquals(2, user().getUsex());
		// uage is held in seconds, so it is multiplied by 1000 before being formatted as a year.
		assertEquals("1990", new java.text.SimpleDateFormat("yyyy").format(new java.util.Date(user().getUage() * 1000L)));
		JsonObject me = mine("GameCoacher.coacher_manageMyInfo", "list").getAsJsonObject("data");
		assertEquals("李雷", me.get("realname").getAsString());
		assertEquals(178, me.get("hight").getAsInt());
		assertEquals(70, me.get("wight").getAsInt());
		assertEquals("快乐网球", me.get("Signature").getAsString());

		// step 2: sport, years, description and teaching points
		String sport = pickSport(teaching.findViewById(R.id.ll_picksporType), 2);
		type(teaching, R.id.ed_teach_age, "5");
		type(teaching, R.id.ed_teach_detail, "十年青少年网球教学");
		type(teaching, R.id.ed_teaching_special, "耐心");
		// Each tap of the add button takes the typed point. Two taps give the ordered,
		// comma-joined "耐心,专业" checked below.
		click(teaching, R.id.iv_add_point);
		type(teaching, R.id.ed_teaching_special, "专业");
		click(teaching, R.id.iv_add_point);
		click(teaching, R.id.btn_next_teach_expericence);
		IdentityCardActivity identity = (IdentityCardActivity) follow(teaching);
		JsonObject teach = mine("GameCoacher.coacher_history", "list").getAsJsonObject("data");
		assertEquals(sport, teach.get("sporttype").getAsString());
		assertEquals("耐心,专业", teach.get("distinctive").getAsString());

		// step 3: both sides of the ID card and its number
		coverPicture(identity, R.id.iv_id_card_cover);
		// Both sides are needed, and the server stores them as two '|'-separated image URLs.
		coverPicture(identity, R.id.iv_id_card_back);
		type(identity, R.id.edt_identity_card_Id, ID_NUMBER);
		click(identity, R.id.btn_comit_coacher);
		waitFor("the verification request", identity::isFinishing);
		// Sending the ID card also closes the two earlier step screens.
		assertTrue(info.isFinishing() && teaching.isFinishing());
		// After the coach request, applyto reads 1; the organisation test expects 2.
		assertEquals(1, user().getApplyto());
		JsonObject sent = mine("GameCoacher.coacher_manageMyIdentity", "list").getAsJsonObject("data");
		assertEquals(ID_NUMBER, sent.get("idcard").getAsString());
		assertEquals(2, sent.get("idcardimages").getAsString().split("\\|").length);
	}

	@Test
	public void idCardStepRefusesAMissingOrInvalidNumberAndMissingPhotos() throws Exception {
		// The ID card screen is started directly, with the verification screen as its context.
		Activity identity = start(new Intent(verification(), IdentityCardActivity.class));
		click(identity, R.id.btn_comit_coacher);
		// The checks run in order: empty number, invalid number, then a missing photo. Each
		// refusal shows a toast before anything is sent.
		assertEquals("身份证号码不能为空", toast());
		type(identity, R.id.edt_identity_card_Id, "110105194912310021");
		click(identity, R.id.btn_comit_coacher);
		assertEquals("身份证无效，不是合法的身份证号码", toast());
		type(identity, R.id.edt_identity_card_Id, ID_NUMBER);
		coverPicture(identity, R.id.iv_id_card_cover);
		click(identity, R.id.btn_comit_coacher);
		assertEquals("请上传正反两张证件照", toast());
		// No request was sent, so applyto stays 0.
		assertEquals(0, user().getApplyto());
	}

	@Test
	public void organisationVerificationSendsInfoPhotosThenTheLicence() throws Exception {
		PersonalInfoActy info = verification();
		// Switching the radio button shows the organisation tab, and currenttab reads 1.
		click(info, R.id.rb_Organization_myinfo);
		waitFor("the organisation tab", () -> info.findViewById(R.id.btn_next_organization) != null);
		assertEquals(1, info.currenttab);
		type(info, R.id.ed_organization_name, "阳光体育");
		type(info, R.id.ed_organization_address, "北京市朝阳区体育路1号");
		type(info, R.id.ed_Introduction_organization, "专业青少年培训");
		String sport = pickSport(info.findViewById(R.id.ll_picksporType_organization), 1);
		avatar(info, R.id.organization_info_headerLinear);

		// the cover comes from the photo picker (album grid over the media store)
		galleryHolds(pictureFile("cover.jpg"));
		click(info, R.id.iv_add_organization_cover);
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_menu2).performClick();
		android.app.Dialog album = ShadowDialog.getLatestDialog();
		android.widget.GridView grid = album.findViewById(R.id.gv_pickphoto);
		grid.performItemClick(null, 0, 0);
		album.findViewById(R.id.tv_confirm).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle(); // the picked photos arrive as a broadcast

		click(info, R.id.btn_next_organization);
		Businesslcenceactivity licence = (Businesslcenceactivity) follow(info);
		JsonObject org = mine("GameCoacher.coacher_applyToOrg", "list").getAsJsonObject("data");
		assertEquals("阳光体育", org.get("title").getAsString());
		assertEquals("北京市朝阳区体育路1号", org.get("sportspace").getAsString());
		// One sport was picked, so sporttypes holds just that type.
		assertEquals(sport, org.get("sporttypes").getAsString());
		assertTrue(org.get("uurl").getAsString().startsWith(server.baseUrl()));
		// The logo and the cover were both uploaded before the step was sent.
		assertTrue(org.get("o_img").getAsString().startsWith(server.baseUrl()));

		// The licence picture is checked before the licence number, so each refusal is seen in
		// turn.
		click(licence, R.id.btn_comit_organization);
		assertEquals("营业执照的图片不能为空", toast());
		coverPicture(licence, R.id.iv_business_cover);
		click(licence, R.id.btn_comit_organization);
		assertEquals("营业执照号不能为空", toast());
		type(licence, R.id.edt_business_Id, "91110000600037341L");
		click(licence, R.id.btn_comit_organization);
		waitFor("the licence request", licence::isFinishing);
		assertTrue(info.isFinishing());
		// The organisation request sets applyto to 2.
		assertEquals(2, user().getApplyto());
	}

	@Test
	public void hubOpensEachStepAndCallsSupport() throws Exception {
		signInFresh();
		Activity hub = start(new Intent(app(), AuthActivity.class));
		// For a fresh account, the hub's third entry is the ID card.
		assertEquals("身份证", ((TextView) hub.findViewById(R.id.activity_auth_identityCard)).getText().toString());
		click(hub, R.id.activity_auth_personalInfo);
		// Only the started intent is checked here; the step screen itself is not run.
		assertEquals(PersonalInfoActy.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		click(hub, R.id.activity_auth_teachIngExperience);
		assertEquals(TeachingExpericenceActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		click(hub, R.id.activity_auth_identityCard);
		IdentityCardActivity identity = (IdentityCardActivity) follow(hub);
		coverPicture(identity, R.id.iv_id_card_cover);
		coverPicture(identity, R.id.iv_id_card_back);
		type(identity, R.id.edt_identity_card_Id, ID_NUMBER);
		click(identity, R.id.btn_comit_coacher);
		waitFor("the card to be sent and its screen closed", identity::isFinishing);
		click(hub, R.id.activity_auth_connect_service);
		Intent dial = shadowOf(hub).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The support entry opens the dialer at this number.
		assertEquals("tel:555-0100", dial.getDataString());
	}

	@Test
	public void hubOfAnOrganisationOpensTheBusinessLicence() {
		// This seed account is an organisation, so the same hub entry reads 营业执照 and opens the
		// business licence screen.
		signIn("13800138001", "123456");
		Activity hub = start(new Intent(app(), AuthActivity.class));
		assertEquals("营业执照", ((TextView) hub.findViewById(R.id.activity_auth_identityCard)).getText().toString());
		click(hub, R.id.activity_auth_identityCard);
		assertTrue(follow(hub) instanceof Businesslcenceactivity);
	}
}
