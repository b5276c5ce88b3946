/*
 * Drives a coach's venue screens, reached from the teaching settings through openTeachSetting.
 * Each test makes a fresh coach with newCoach, seeds venues through as or creates them on the map
 * screen, and steps through the list and map screens. The stored result is checked by listing the
 * account's venues on the backend through venue. Screens reached by follow were started for a
 * result, so each return to an earlier screen is handed over with receiveResult before that
 * screen's count or rows are read.
 */
package com.example.teacherapp.teaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import com.example.teacherapp.activity.Add_Coach_AddressActivity;
import com.example.teacherapp.activity.TeacherAddressListActivity;
import com.example.teacherapp.entity.TrainClassAddress;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torritix.teacherapp.R;

/** A coach's venues: list, default, delete; add and edit one on the map. */
public class VenueTest extends TeachingDriver {

	@Test
	public void setDefaultVenueThenDeleteOne() throws Exception {
		// A fresh coach per run keeps the venue list down to what this test adds.
		String coach = newCoach();
		// Only the first venue asks to be the default, so the list starts with 甲场地 marked and 乙场地
		// plain.
		as(coach, "GameCoacher.coacher_coacherAddress", "add", "{\"address\":\"甲场地\",\"x\":116.3,\"y\":39.9,\"setdefault\":\"1\"}");
		as(coach, "GameCoacher.coacher_coacherAddress", "add", "{\"address\":\"乙场地\",\"x\":116.4,\"y\":39.8}");
		Activity settings = openTeachSetting(signIn(coach, "123456"));
		waitFor("the venue count", () -> texts(settings).contains("2个场地"));
		click(settings, R.id.ll_space);
		Activity venues = follow(settings);
		assertTrue(venues instanceof TeacherAddressListActivity);
		ListView list = list(venues, R.id.lv_ts_address);
		waitFor("the venues", () -> texts(venues).contains("[默认]甲场地") && texts(venues).contains("乙场地"));

		// List positions run one ahead of row ids here: position 2, id 1 picks the second venue,
		// the one that is not default, and that enables the set-default button.
		list.performItemClick(null, 2, 1);
		assertTrue(venues.findViewById(R.id.btn_ts_setdefault).isEnabled());
		click(venues, R.id.btn_ts_setdefault);
		waitFor("the default is set", () -> "默认地址设置成功".equals(toast()));
		waitFor("the new default shown", () -> texts(venues).contains("[默认]乙场地") && texts(venues).contains("甲场地"));
		// The server's listing confirms the new default, not only the row text.
		assertEquals("1", venue(coach, "乙场地").get("setdefault").getAsString());

		// The delete item is taken from the row now marked default, so it is the current default
		// that gets removed.
		rowWith(list, "[默认]乙场地").findViewById(R.id.tv_delete_new_item).performClick();
		waitFor("the venue is deleted", () -> "删除成功".equals(toast()));
		waitFor("the row to go", () -> !texts(venues).contains("[默认]乙场地"));
		assertEquals(null, venue(coach, "乙场地"));

		// With one venue left, position 1, id 0 is that venue, and it is made default again.
		list.performItemClick(null, 1, 0);
		click(venues, R.id.btn_ts_setdefault);
		waitFor("the default is set again", () -> "默认地址设置成功".equals(toast()) && texts(venues).contains("[默认]甲场地"));

		click(venues, R.id.back_and_title_header_backImg);
		// Robolectric does not hand results back by itself, so the list's result is passed to
		// settings, after which settings shows one venue.
		shadowOf(settings).receiveResult(new Intent(settings, TeacherAddressListActivity.class), Activity.RESULT_OK,
				shadowOf(venues).getResultIntent());
		waitFor("the new count", () -> texts(settings).contains("1个场地"));
	}

	@Test
	public void addVenueBySearchingTheMapThenEditIt() throws Exception {
		String coach = newCoach();
		Activity settings = openTeachSetting(signIn(coach, "123456"));
		click(settings, R.id.ll_space);
		Activity venues = follow(settings);
		// The new coach has no venues, so the list shows its empty tip.
		waitFor("the empty tip", () -> venues.findViewById(R.id.tv_ts_tip).getVisibility() == android.view.View.VISIBLE);
		click(venues, R.id.tv_ts_add);
		Activity map = follow(venues);
		assertTrue(map instanceof Add_Coach_AddressActivity);

		// Saving before any place is picked is refused with a tip.
		click(map, R.id.back_and_title_moreMenu);
		assertEquals("请先在地图上定位选取地址后再保存", tip(map));
		type(map, R.id.edt_add_address, "国家体育场");
		click(map, R.id.tv_sure_inmap);
		ListView places = map.findViewById(R.id.lv_addresslist);
		// The search answers asynchronously, and the result list fills once the answer has come.
		waitFor("the places near the match", () -> places.getAdapter().getCount() > 0);
		places.performItemClick(null, 0, 0);
		String picked = texts(map.findViewById(R.id.tv_add_pick_address)).get(0);
		assertTrue(picked, picked.contains("国家体育场"));
		click(map, R.id.back_and_title_moreMenu);
		waitFor("the venue is saved", () -> "添加成功".equals(tip(map)));
		// The stored address is the picked text up to its full-width opening bracket, plus the
		// searched name in such brackets: a picked text A（B） is looked up as A（国家体育场）.
		JsonObject saved = venue(coach, picked.substring(0, picked.indexOf('（')) + "（国家体育场）");
		// The coach's first venue is stored as default without being asked for.
		assertEquals("1", saved.get("setdefault").getAsString());
		assertEquals(116.397, saved.get("x").getAsDouble(), 0.001);
		assertEquals(39.993, saved.get("y").getAsDouble(), 0.001);

		// a second venue in the same visit
		type(map, R.id.edt_add_address, "先农坛体育场");
		click(map, R.id.tv_sure_inmap);
		// The list still holds the first search's places, so the wait also needs its first item to
		// match the new search.
		waitFor("the places near it", () -> places.getAdapter().getCount() > 0
				&& ((TrainClassAddress) places.getAdapter().getItem(0)).getAddress().contains("先农坛体育场"));
		places.performItemClick(null, 0, 0);
		click(map, R.id.back_and_title_moreMenu);
		// A save clears the address field, so the empty field marks that the second save is done.
		waitFor("the second venue is saved", () -> ((EditText) map.findViewById(R.id.edt_add_address)).length() == 0);

		click(map, R.id.back_and_title_header_backImg);
		shadowOf(venues).receiveResult(new Intent(venues, Add_Coach_AddressActivity.class), Activity.RESULT_OK,
				shadowOf(map).getResultIntent());
		String name = saved.get("address").getAsString();
		waitFor("the new venues in the list", () -> texts(venues).contains("[默认]" + name)
				&& texts(venues).stream().anyMatch(t -> t.contains("先农坛体育场")));
		// After both saves, exactly one row in the list is marked default.
		assertEquals(1, texts(venues).stream().filter(t -> t.startsWith("[默认]")).count());

		// edit: the venue moves to another searched place
		rowWith(list(venues, R.id.lv_ts_address), "[默认]" + name).findViewById(R.id.tv_edit_new_item).performClick();
		Activity edit = follow(venues);
		// The edit screen opens with the venue's stored address as its pick.
		assertEquals(name, texts(edit.findViewById(R.id.tv_add_pick_address)).get(0));
		type(edit, R.id.edt_add_address, "工人体育馆");
		click(edit, R.id.tv_sure_inmap);
		ListView near = edit.findViewById(R.id.lv_addresslist);
		waitFor("the places near the match", () -> near.getAdapter().getCount() > 0);
		near.performItemClick(null, 0, 0);
		click(edit, R.id.back_and_title_moreMenu);
		// A saved edit finishes the screen.
		waitFor("the venue is changed", edit::isFinishing);
		shadowOf(venues).receiveResult(new Intent(venues, Add_Coach_AddressActivity.class), Activity.RESULT_OK,
				shadowOf(edit).getResultIntent());
		waitFor("the changed venue in the list", () -> texts(venues).stream().anyMatch(t -> t.startsWith("[默认]") && t.contains("工人体育馆")));
		// The first venue of the server's list is taken as the edited one.
		JsonObject moved = as(coach, "GameCoacher.coacher_coacherAddress", "list", "").getAsJsonArray("data").get(0).getAsJsonObject();
		assertTrue(moved.get("address").getAsString().contains("工人体育馆"));
		// An unchanged sys_id shows that the edit replaced the venue rather than adding a new one.
		assertEquals(saved.get("sys_id").getAsInt(), moved.get("sys_id").getAsInt());
		assertEquals(116.443, moved.get("x").getAsDouble(), 0.01);
		assertEquals("1", moved.get("setdefault").getAsString());
	}

	/** The text of the map screen's top tip, or null when it is hidden. */
	static String tip(Activity map) {
		return map.findViewById(R.id.ll_public_tip).getVisibility() == android.view.View.VISIBLE
				? texts(map.findViewById(R.id.tv_public_tip)).get(0) : null;
	}

	/** The account's venue with this address, as the server lists it, or null. */
	static JsonObject venue(String phone, String address) throws Exception {
		// Each call signs the account in again through as and scans the listed data for an exact
		// address match, and the first match wins.
		for (JsonElement e : as(phone, "GameCoacher.coacher_coacherAddress", "list", "").getAsJsonArray("data")) {
			if (e.getAsJsonObject().get("address").getAsString().equals(address)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}
}
