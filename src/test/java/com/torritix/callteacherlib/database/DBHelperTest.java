/*
 * Checks that DBHelper, given the create and drop statements keyed by table, rebuilds the tables
 * when opened at a higher version. The test creates t.db at version 1 and stores a province row.
 * It then reopens the file at version 2 and expects both tables to be empty and the version to be
 * 2.
 */
package com.torritix.callteacherlib.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	@Test
	public void upgradeDropsOldRowsAndRecreatesEveryTable() {
		HashMap<String, String> create = new HashMap<>();
		create.put(DBConstant.PROVINCE_TB, DBConstant.CREATE_PROVINCE_TB);
		create.put(DBConstant.CITY_TB, DBConstant.CREATE_CITY_TB);
		HashMap<String, String> drop = new HashMap<>();
		drop.put(DBConstant.PROVINCE_TB, DBConstant.DROP_PROVINCE_TB);
		drop.put(DBConstant.CITY_TB, DBConstant.DROP_CITY_TB);
		Map<String, HashMap<String, String>> sql = new HashMap<>();
		sql.put(DBConstant.CREATE_TABS_KEY, create);
		sql.put(DBConstant.DROP_TABS_KEY, drop);

		// Opening version 1 of a new file runs the create statements.
		SQLiteDatabase v1 = new DBHelper(RuntimeEnvironment.getApplication(), "t.db", 1, sql).getWritableDatabase();
		v1.execSQL("insert into province_tb (_id) values (1)");
		v1.close();

		// The same file opened at version 2 takes the upgrade path.
		SQLiteDatabase v2 = new DBHelper(RuntimeEnvironment.getApplication(), "t.db", 2, sql).getWritableDatabase();
		Cursor rows = v2.rawQuery("select * from province_tb", null);
		// The table exists but is empty, so the old row was dropped with the table and the table
		// was made again.
		assertEquals(0, rows.getCount());
		rows.close();
		assertEquals(0, count(v2, "city_tb"));
		assertEquals(2, v2.getVersion());
	}

	private static int count(SQLiteDatabase db, String table) {
		Cursor c = db.rawQuery("select count(*) from " + table, null);
		// A cursor starts before its first row, so it must be moved to it before getInt.
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}
}
