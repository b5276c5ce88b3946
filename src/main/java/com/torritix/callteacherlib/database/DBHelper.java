/*
 * SQLiteOpenHelper whose schema comes from a caller-supplied map, where CREATE_TABS_KEY holds
 * create statements and DROP_TABS_KEY holds drop statements. onUpgrade runs every drop and then
 * onCreate, so an upgrade discards all stored rows and rebuilds empty tables. The three-argument
 * constructor leaves the map null, so it only suits a database already at the requested version,
 * where neither callback runs.
 */
package com.torritix.callteacherlib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torritix.callteacherlib.tool.DebugLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Database Helper
 * @ClassName: DBHelper
 *
 */
public class DBHelper extends SQLiteOpenHelper {
	
	/**
	 * tag
	 */
	private static final String TAG = DBHelper.class.getSimpleName();
	
	public static final int DATABASE_VERSION = 2;

	private Map<String, HashMap<String, String>> mSqlMap;

	/**
	 * @param context
	 * @param name
	 * @param version
	 * @param sqlMap 数据库sql
	 */
	public DBHelper(Context context, String name, int version,
                    Map<String, HashMap<String, String>> sqlMap) {
		super(context, name, null, version);
		if (sqlMap != null) {
			this.mSqlMap = sqlMap;
		}
	}

	/**
	 * @param context
	 * @param name
	 * @param version
	 */
	public DBHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// HashMap iteration order is unspecified, so these statements must not depend on one
		// another.
		HashMap<String, String> tabList = this.mSqlMap
				.get(DBConstant.CREATE_TABS_KEY);
		Set<String> tabKeys = tabList.keySet();
		Iterator<String> it = tabKeys.iterator();
		while (it.hasNext()) {
			String key = it.next();
			String tabSql = tabList.get(key);
			db.execSQL(tabSql);
		}
		DebugLog.userLog(TAG, "the tables have been create");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		HashMap<String, String> tabList = this.mSqlMap
				.get(DBConstant.DROP_TABS_KEY);
		Set<String> tabKeys = tabList.keySet();
		Iterator<String> it = tabKeys.iterator();
		while (it.hasNext()) {
			String key = it.next();
			String tabSql = tabList.get(key);
			db.execSQL(tabSql);
		}
		DebugLog.userLog(TAG, "the tables have been dropped");
		// Recreation works only if the drop map covers every table in the create map; a table left
		// in place makes its create statement throw.
		onCreate(db);
	}

}
