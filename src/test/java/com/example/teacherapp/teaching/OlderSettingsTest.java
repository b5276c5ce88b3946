/*
 * Tests two older settings screens that are started directly by intent. TrainingAgencyTeachSetting
 * is opened with isFromEdit for the seed organisation; it adds a coach through
 * Add_Coach_AddressActivity, removes the coach from its row, and checks the coach and address
 * lists it returns in its result bundle. TeachSetting saves a fresh coach's prices, home service
 * and equipment, which are then read back from the backend. Messages on these screens are read
 * with VenueTest.tip instead of toast.
 */
package com.example.teacherapp.teaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.junit.Test;

import com.example.teacherapp.activity.Add_Coach_AddressActivity;
import com.example.teacherapp.activity.TeachSetting;
import com.example.teacherapp.activity.TrainingAgencyTeachSetting;
import com.example.teacherapp.entity.AgencyCoach;
import com.google.gson.JsonObject;
import com.torritix.teacherapp.R;

/** The older organisation editor the class editor opens, and the older coach settings. */
public class OlderSettingsTest extends TeachingDriver {

	/** Opened as EditTrainClassActivity opens it when the organisation already has a coach (the seed organisation has one). */
	@Test
	public void classEditorSettingsAddAndRemoveACoachAndReturnTheLists() throws Exception {
		// Signs in as the seed organisation; the screen is then started on its own, with no home
		// screen in between.
		signIn("13800138001", "123456");
		Intent open = new Intent(app(), TrainingAgencyTeachSetting.class).putExtra("isFromEdit", true);
		Activity setting = start(open);
		waitFor("the coaches and addresses", () -> texts(setting).toString().contains("13800138000")
				&& texts(setting).contains("北京市海淀区知春路8号"));

		click(setting, R.id.tv_add_coach);
		Activity add = follow(setting);
		assertTrue(add instanceof Add_Coach_AddressActivity);
		click(add, R.id.back_and_title_moreMenu);
		// Saving with both fields empty gets the name-and-phone tip. A seven-digit phone then gets
		// the 11-digit tip.
		assertEquals("请先填写教练姓名、手机号码", VenueTest.tip(add));
		type(add, R.id.edt_add_c_name, "孙教练");
		type(add, R.id.edt_add_c_phone, "1350000");
		click(add, R.id.back_and_title_moreMenu);
		assertEquals("请输入11位数手机号码", VenueTest.tip(add));
		// "135" plus eight digits taken from nanoTime gives an 11-digit phone that passes the
		// length check and differs between runs; for example, a nanoTime ending in 12345678 gives
		// 13512345678.
		String phone = "135" + String.format("%08d", System.nanoTime() % 100000000);
		type(add, R.id.edt_add_c_phone, phone);
		click(add, R.id.back_and_title_moreMenu);
		waitFor("the coach is added", () -> "添加成功".equals(VenueTest.tip(add)));
		assertEquals("孙教练", OrganisationTest.coach(phone).get("coachername").getAsString());
		assertNotEquals(0, OrganisationTest.sharedPasswordLogin(phone));
		click(add, R.id.back_and_title_header_backImg);
		// Hands the add screen's result back to the settings screen under a request intent that
		// names Add_Coach_AddressActivity.
		shadowOf(setting).receiveResult(new Intent(setting, Add_Coach_AddressActivity.class), Activity.RESULT_OK,
				shadowOf(add).getResultIntent());
		waitFor("the new coach row", () -> texts(setting).contains(phone));

		View row = rowWith((android.view.ViewGroup) setting.findViewById(R.id.lv_add_coach_content), phone);
		row.findViewById(R.id.rl_c_item_delete).performClick();
		waitFor("the coach is removed", () -> !texts(setting).contains(phone));
		assertNull(OrganisationTest.coach(phone));

		// Going back sets the result: a bundle under "coach_address" holding "Coach" and "Address"
		// lists. The seed coach must still be in it, the removed coach must not be, and the
		// address list must not be empty.
		click(setting, R.id.back_and_title_header_backImg);
		Bundle back = shadowOf(setting).getResultIntent().getBundleExtra("coach_address");
		java.util.List<?> coaches = (java.util.List<?>) back.getSerializable("Coach");
		assertTrue(coaches.stream().anyMatch(c -> "13800138000".equals(((AgencyCoach) c).getMobilephone())));
		assertTrue(coaches.stream().noneMatch(c -> phone.equals(((AgencyCoach) c).getMobilephone())));
		assertTrue(((java.util.List<?>) back.getSerializable("Address")).size() > 0);
	}

	/** Nothing starts TeachSetting; it is opened by an intent for its manifest entry. */
	@Test
	public void pricesHomeServiceAndEquipmentAreSaved() throws Exception {
		String coach = newCoach();
		as(coach, "GameCoacher.coacher_coacherAddress", "add", "{\"address\":\"丙场地\",\"x\":116.3,\"y\":39.9}");
		// A saved single price is set first, so its appearance on screen shows that the saved
		// settings have arrived.
		as(coach, "GameCoacher.coacher_manageMyTeachingInfo", "edit", "{\"singleprice\":\"100\"}");
		signIn(coach, "123456");
		Activity setting = start(new Intent(app(), TeachSetting.class));
		waitFor("the venue", () -> texts(setting).contains("丙场地"));
		// the saved settings come in on their own reply: typing before it would be overwritten
		waitFor("the saved price", () -> texts(setting).contains("100"));

		type(setting, R.id.edt_singlePrice, "200");
		type(setting, R.id.edt_doublePrice, "300");
		click(setting, R.id.back_and_title_moreMenu);
		// Single and double prices alone are refused; the venue price is needed too.
		assertEquals("填写信息再保存", VenueTest.tip(setting));
		type(setting, R.id.edt_spaceprice, "50");
		// Turns on home service and equipment; with equipment on, the equipment text is filled
		// before saving.
		setting.findViewById(R.id.tb_home_service).performClick();
		setting.findViewById(R.id.tb_for_equipment).performClick();
		type(setting, R.id.ed_equipment_teachsetting, "球拍");
		click(setting, R.id.back_and_title_moreMenu);
		waitFor("the settings are saved", () -> "信息保存成功".equals(VenueTest.tip(setting)));

		JsonObject saved = as(coach, "GameCoacher.coacher_manageMyTeachingInfo", "list", "").getAsJsonObject("data");
		assertEquals("200", saved.get("singleprice").getAsString());
		assertEquals("300", saved.get("doubleprice").getAsString());
		assertEquals("50", saved.get("spaceprice").getAsString());
		assertEquals("1", saved.get("dtd_service").getAsString());
		assertEquals("球拍", saved.get("equipment").getAsString());
		// The venue added through the backend is saved as sportspace, together with its x
		// coordinate.
		assertEquals("丙场地", saved.get("sportspace").getAsString());
		assertEquals(116.3, saved.get("x").getAsDouble(), 0.001);

		// home service switched off, and nothing else
		assertEquals(View.GONE, setting.findViewById(R.id.back_and_title_moreMenu).getVisibility());
		// After the save the menu button is hidden; switching home service back off, with nothing
		// else changed, makes it visible again.
		setting.findViewById(R.id.tb_home_service).performClick();
		assertEquals(View.VISIBLE, setting.findViewById(R.id.back_and_title_moreMenu).getVisibility());
	}
}
