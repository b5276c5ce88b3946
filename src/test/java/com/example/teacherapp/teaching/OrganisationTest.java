/*
 * Tests the organisation's teaching settings as the seed organisation. It covers the coach and
 * address tabs of NewTrainingAgencyTeachSettingAty, adding, editing and deleting a coach through
 * AddCoacherOfAgencyAty, and adding, moving and deleting an address on the map screen
 * Add_Coach_AddressActivity. Each child screen's result is handed back with receiveResult. The
 * affected row is then found by its phone or address text, and the change is checked on the
 * backend through coach() or VenueTest.venue. OlderSettingsTest reuses coach and
 * sharedPasswordLogin.
 */
package com.example.teacherapp.teaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;

import com.example.teacherapp.activity.AddCoacherOfAgencyAty;
import com.example.teacherapp.activity.Add_Coach_AddressActivity;
import com.example.teacherapp.activity.NewTrainingAgencyTeachSettingAty;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torritix.teacherapp.R;

/** The organisation's teaching settings, its coaches and its addresses. */
public class OrganisationTest extends TeachingDriver {

	/**
	 * Phone of the seed organisation, used both to sign in and for the backend queries.
	 */
	private static final String ORG = "13800138001";

	@Test
	public void settingsShowCoachesThenAddresses() {
		Activity settings = openTeachSetting(signIn(ORG, "123456"));
		assertTrue(settings instanceof NewTrainingAgencyTeachSettingAty);
		waitFor("the seed coach", () -> texts(settings).contains("张教练") && texts(settings).contains("13800138000"));
		click(settings, R.id.tv_tabaddress);
		waitFor("the seed address", () -> texts(settings).contains("北京市海淀区知春路8号"));
	}

	@Test
	public void addEditAndDeleteACoach() throws Exception {
		Activity settings = openTeachSetting(signIn(ORG, "123456"));
		waitFor("the seed coach", () -> texts(settings).contains("张教练"));
		click(settings, R.id.back_and_title_moreMenu);
		Activity add = follow(settings);
		assertTrue(add instanceof AddCoacherOfAgencyAty);
		click(add, R.id.back_and_title_moreMenu);
		// Empty fields get the name-or-phone refusal at once. A five-digit phone is refused only
		// after a wait, so that refusal comes in later.
		assertEquals("请输入姓名或手机号", toast());
		type(add, R.id.ed_coachername, "刘教练");
		type(add, R.id.ed_coacherphonenum, "12345");
		click(add, R.id.back_and_title_moreMenu);
		waitFor("the refusal", () -> "添加失败".equals(toast()));

		// The same 11-digit scheme as elsewhere, with a 136 prefix so the phone differs between
		// runs.
		String phone = "136" + String.format("%08d", System.nanoTime() % 100000000);
		type(add, R.id.ed_coacherphonenum, phone);
		// Picks row 1 of the sport list and keeps its name to check the new row and, later, the
		// edit screen.
		String sport = pickSport(add, 1);
		click(add, R.id.back_and_title_moreMenu);
		waitFor("the coach is added", add::isFinishing);
		assertEquals("添加成功", toast());
		shadowOf(settings).receiveResult(new Intent(settings, AddCoacherOfAgencyAty.class), Activity.RESULT_OK,
				shadowOf(add).getResultIntent());
		waitFor("the new coach row", () -> texts(settings).contains(phone));
		// The first three texts of a coach row are name, sport and phone.
		assertEquals(java.util.Arrays.asList("刘教练", sport, phone), texts(rowWith(coaches(settings), phone)).subList(0, 3));
		JsonObject added = coach(phone);
		assertEquals("刘教练", added.get("coachername").getAsString());
		assertNotEquals(0, sharedPasswordLogin(phone));

		// edit the new coach (not the first row): name and sport
		rowWith(coaches(settings), phone).findViewById(R.id.image_edit).performClick();
		Activity edit = follow(settings);
		assertEquals("刘教练", texts(edit.findViewById(R.id.ed_coachername)).get(0));
		assertEquals(sport, texts(edit.findViewById(R.id.tv_add_c_sport_type)).get(0));
		type(edit, R.id.ed_coachername, "刘志教练");
		String sport2 = pickSport(edit, 2);
		click(edit, R.id.back_and_title_moreMenu);
		waitFor("the coach is saved", edit::isFinishing);
		assertEquals("修改成功", toast());
		// Unlike the add screen above, the edit screen's result answers the request the settings
		// screen actually started.
		shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(edit).getResultIntent());
		waitFor("the edited row", () -> texts(settings).contains("刘志教练"));
		assertEquals(java.util.Arrays.asList("刘志教练", sport2, phone), texts(rowWith(coaches(settings), phone)).subList(0, 3));
		assertTrue(texts(settings).contains("张教练"));
		assertEquals("刘志教练", coach(phone).get("coachername").getAsString());
		// The backend stores the sport's type id rather than its name, so the picked name is
		// mapped through the edit screen's sport list.
		assertEquals(sportId(edit, sport2), coach(phone).get("sporttype").getAsString());

		// Deletion is expected straight from the row's mark, with no confirm step before the
		// toast.
		rowWith(coaches(settings), phone).findViewById(R.id.image_delete).performClick();
		waitFor("the coach is removed", () -> "删除成功".equals(toast()));
		waitFor("the row to go", () -> !texts(settings).contains(phone));
		assertNull(coach(phone));
	}

	@Test
	public void addEditAndDeleteAnAddress() throws Exception {
		Activity settings = openTeachSetting(signIn(ORG, "123456"));
		click(settings, R.id.tv_tabaddress);
		waitFor("the seed address", () -> texts(settings).contains("北京市海淀区知春路8号"));
		click(settings, R.id.back_and_title_moreMenu);
		Activity map = follow(settings);
		assertTrue(map instanceof Add_Coach_AddressActivity);
		// Searches a place on the map and takes the first result; the label that result sets
		// becomes the address name.
		type(map, R.id.edt_add_address, "先农坛");
		click(map, R.id.tv_sure_inmap);
		ListView places = map.findViewById(R.id.lv_addresslist);
		waitFor("the places", () -> places.getAdapter().getCount() > 0);
		places.performItemClick(null, 0, 0);
		String name = texts(map.findViewById(R.id.tv_add_pick_address)).get(0);
		click(map, R.id.back_and_title_moreMenu);
		waitFor("the address is saved", () -> "添加成功".equals(VenueTest.tip(map)));
		// The new address is saved with an empty setdefault, and the seed address keeps "1".
		assertEquals("", VenueTest.venue(ORG, name).get("setdefault").getAsString());
		assertEquals("1", VenueTest.venue(ORG, "北京市海淀区知春路8号").get("setdefault").getAsString());
		click(map, R.id.back_and_title_header_backImg);
		shadowOf(settings).receiveResult(new Intent(settings, Add_Coach_AddressActivity.class), Activity.RESULT_OK,
				shadowOf(map).getResultIntent());
		waitFor("the new address row", () -> texts(settings).contains(name));

		// edit it on the map, then delete it
		rowWith(addresses(settings), name).findViewById(R.id.image_edit_address).performClick();
		Activity edit = follow(settings);
		type(edit, R.id.edt_add_address, "陶然亭");
		click(edit, R.id.tv_sure_inmap);
		ListView near = edit.findViewById(R.id.lv_addresslist);
		waitFor("the places", () -> near.getAdapter().getCount() > 0);
		near.performItemClick(null, 0, 0);
		String moved = texts(edit.findViewById(R.id.tv_add_pick_address)).get(0);
		click(edit, R.id.back_and_title_moreMenu);
		waitFor("the address is changed", edit::isFinishing);
		shadowOf(settings).receiveResult(new Intent(settings, Add_Coach_AddressActivity.class), Activity.RESULT_OK,
				shadowOf(edit).getResultIntent());
		// The old name must be gone as well, so the edit replaces the address instead of adding a
		// second one.
		waitFor("the changed row", () -> texts(settings).contains(moved) && !texts(settings).contains(name));
		assertNull(VenueTest.venue(ORG, name));
		JsonObject changed = VenueTest.venue(ORG, moved);
		// The moved address takes the new place's x coordinate, within 0.01 of 116.38.
		assertEquals(116.38, changed.get("x").getAsDouble(), 0.01);

		rowWith(addresses(settings), moved).findViewById(R.id.image_delete_address).performClick();
		waitFor("the address is deleted", () -> "删除成功".equals(toast()));
		waitFor("the row to go", () -> !texts(settings).contains(moved));
		assertNull(VenueTest.venue(ORG, moved));
	}

	static ListView coaches(Activity settings) {
		return list(settings, R.id.listview_addcoacher);
	}

	static ListView addresses(Activity settings) {
		return list(settings, R.id.listview_addaddress);
	}

	/** Opens the sport drop-down and taps a row; returns the sport's name. */
	static String pickSport(Activity screen, int row) throws Exception {
		click(screen, R.id.ll_add_c_picksport);
		// The sport popup has no id, so it is read from the screen's field. After the tap it must
		// close, and the chosen name must show on the screen.
		PopupWindow popup = (PopupWindow) field(screen, "showSportTypePopupwindow");
		ListView items = popup.getContentView().findViewById(R.id.lv_address);
		String name = String.valueOf(((com.torritix.callteacherlib.entity.SportType) items.getAdapter().getItem(row)).getName());
		items.performItemClick(null, row, row);
		assertFalse(popup.isShowing());
		assertEquals(name, ((TextView) screen.findViewById(R.id.tv_add_c_sport_type)).getText().toString());
		return name;
	}

	static String sportId(Activity screen, String name) throws Exception {
		// Looks the name up in the screen's sportTypelist field; a name not in it fails with an
		// AssertionError.
		for (Object s : (java.util.List<?>) field(screen, "sportTypelist")) {
			if (((com.torritix.callteacherlib.entity.SportType) s).getName().equals(name)) {
				return ((com.torritix.callteacherlib.entity.SportType) s).getType();
			}
		}
		throw new AssertionError(name);
	}

	/** The organisation's coach with this phone, as the server lists it, or null. */
	/** The backend's answer when a coach signs in with the password that every added coach once had. */
	static int sharedPasswordLogin(String phone) throws Exception {
		// Signs in with the phone and the password 123456 and returns the reply's ret code.
		return api("", "", "GameMember.login", "", "{\"uname\":\"" + phone + "\",\"upwd\":\"123456\"}").get("ret").getAsInt();
	}

	static JsonObject coach(String phone) throws Exception {
		// Goes through the organisation's teacher list and returns the first entry with this
		// mobile phone. It returns null when there is none, so callers can assert that a removed
		// coach is gone.
		for (JsonElement e : as(ORG, "GameCoacher.coacher_getOrganizationCoacherAndAddress", "", "").getAsJsonArray("teachers")) {
			if (e.getAsJsonObject().get("mobilephone").getAsString().equals(phone)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}
}
