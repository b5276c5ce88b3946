/*
 * Checks, for the seed organisation account, the class list that its timetable tab shows in place
 * of a calendar. Each test creates a class on the backend with newClass, opens the list, and acts
 * through a row's edit or delete buttons. Backend calls go through TimetableTest.api as the
 * signed-in account. The server's class listing, read as raw text, is what the rows are checked
 * against.
 */
package com.example.teacherapp.timetable;

import static com.example.teacherapp.timetable.TimetableTest.api;
import static com.example.teacherapp.timetable.TimetableTest.rowWith;
import static com.example.teacherapp.timetable.TrainClassEditTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.example.teacherapp.AppDriver;
import com.example.teacherapp.activity.EditTrainClassActivity;
import com.example.teacherapp.view.MyTabWidget;
import com.google.gson.JsonParser;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;

/** For an organisation: its timetable tab lists its training classes, each row with edit and delete. */
public class OrganisationClassListTest extends AppDriver {

	@Test
	public void classIsEditedAndDeletedFromTheOrganisationsRows() throws Exception {
		Activity home = signIn("13800138001", "123456");
		// The nanoTime suffix keeps the title apart from classes left by earlier runs, so rowWith
		// finds only this one.
		String title = "羽毛球集训班" + System.nanoTime() % 100000;
		newClass(title);
		ListView list = openClassList(home);
		assertEquals("培训班", text(home, R.id.tv_table_title));
		// No month calendar is built for an organisation.
		assertNull(home.findViewById(R.id.mdv_table));
		waitFor("the class row", () -> rowWith(list, title) != null);
		// The row shows the address that newClass stored.
		assertTrue(texts(rowWith(list, title)).contains("地点：北京市海淀区知春路8号"));

		rowWith(list, title).findViewById(R.id.tv_newtrainclass_edit).performClick();
		Activity edit = follow(home);
		assertTrue(edit instanceof EditTrainClassActivity);
		assertEquals(title, text(edit, R.id.edt_c_trainclass_name));
		// the class's coach, not the organisation
		assertEquals("张教练", text(edit, R.id.tv_c_trainclass_coach));
		String renamed = title + "A";
		type(edit, R.id.edt_c_trainclass_name, renamed);
		type(edit, R.id.edt_c_trainclass_newprice, "650");
		click(edit, R.id.btn_c_trainclass_save);
		waitFor("the edit saved", edit::isFinishing);
		// The edit screen's own intent, result code and data are handed to home, since Robolectric
		// does not deliver them.
		shadowOf(home).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// the row shows the new name at once
		assertNotNull(rowWith(list, renamed));
		assertNull(rowWith(list, title));
		String row = saved(renamed);
		// The server keeps the new price, while the coordinates from newClass stay as they were.
		assertTrue(row, row.contains("\"price\":\"650\"") && row.contains("39.976") && row.contains("116.33"));

		rowWith(list, renamed).findViewById(R.id.tv_newtrainclass_delete).performClick();
		// The confirm dialog's button carries out the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_comfort__forask).performClick();
		waitFor("deleted", () -> "删除成功".equals(text(home, R.id.tv_public_tip)));
		assertNull(rowWith(list, renamed));
		// The server's listing no longer holds the renamed class.
		assertFalse(api("GameCoacher.coacher_manageSchool", "list", "0").contains(renamed));
	}

	@Test
	public void classGoneFromTheServerStaysListedWhenItsDeleteFails() throws Exception {
		Activity home = signIn("13800138001", "123456");
		String title = "田径训练班" + System.nanoTime() % 100000;
		int scid = newClass(title);
		ListView list = openClassList(home);
		waitFor("the class row", () -> rowWith(list, title) != null);
		// deleted elsewhere meanwhile: the server refuses the second delete
		api("GameCoacher.coacher_manageSchool", "del", "0", "scid", scid + "");
		assertFalse(api("GameCoacher.coacher_manageSchool", "list", "0").contains(title));
		rowWith(list, title).findViewById(R.id.tv_newtrainclass_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_comfort__forask).performClick();
		// Nothing on screen marks a refused delete, so the test lets 1.5 seconds of wall time pass
		// for the answer to arrive.
		long answered = System.currentTimeMillis() + 1500;
		waitFor("the server's answer", () -> System.currentTimeMillis() > answered);
		// The refused delete leaves the row in place.
		assertNotNull(rowWith(list, title));
		// no "删除成功"
		assertFalse(home.findViewById(R.id.ll_public_tip).isShown());
	}

	// ---------------------------------------------------------------- helpers

	/** A training class of the signed-in organisation, taught by its coach at its address, as it would have made it. */
	private static int newClass(String title) throws Exception {
		// The first coach in the organisation's coach list becomes the class's teacher.
		String coach = JsonParser.parseString(api("GameCoacher.coacher_getOrganizationCoacherAndAddress", "", "{}"))
				.getAsJsonObject().getAsJsonArray("teachers").get(0).getAsJsonObject().get("uid").getAsString();
		// Times are Unix seconds: the class runs ten days (864000) and enrolment one day (86400),
		// both counted from now.
		long now = System.currentTimeMillis() / 1000;
		String answer = api("GameCoacher.coacher_insertSchool", "", "{\"title\":\"" + title + "\",\"sporttype\":\"4\","
				+ "\"areaid\":\"110108\",\"position\":\"北京市海淀区知春路8号\",\"longitude\":\"116.33\",\"latitude\":\"39.976\","
				+ "\"price\":\"700\",\"oprice\":\"900\",\"overall\":12,\"classnumber\":16,\"begintime\":" + now + ",\"endtime\":"
				+ (now + 864000) + ",\"enrollbegin\":" + now + ",\"enrollend\":" + (now + 86400) + ",\"arrange\":\"6|09:00|11:00\","
				+ "\"cover\":\"\",\"teacher\":\"" + coach + "\",\"imagesurl\":\"\",\"distinctive\":\"集训\",\"isOpen\":1,"
				+ "\"needknow\":\"\",\"needequipment\":\"\",\"addtitional\":\"\"}");
		// The returned school_id is the class id that a later delete needs.
		return JsonParser.parseString(answer).getAsJsonObject().get("school_id").getAsInt();
	}

	/** Opens the timetable tab, which for an organisation is its list of training classes. */
	private static ListView openClassList(Activity home) {
		((MyTabWidget) home.findViewById(R.id.activity_home_tabContainor)).getChildAt(2).performClick();
		// The list view exists only once the tab's content is in place, so the test waits for it.
		waitFor("the class list", () -> home.findViewById(R.id.plv_trainclass_manage) != null);
		return ((PullToRefreshListView) home.findViewById(R.id.plv_trainclass_manage)).getRefreshableView();
	}

	/** The class as the server keeps it. */
	private static String saved(String title) throws Exception {
		String all = api("GameCoacher.coacher_manageSchool", "list", "0");
		// Cuts the listing from the title's first occurrence to the next closing brace, so only
		// fields written after the title are seen, and the checks on price and coordinates rely on
		// that order. If the title is absent, indexOf returns -1 and substring throws.
		String row = all.substring(all.indexOf(title));
		return row.substring(0, row.indexOf('}'));
	}
}
