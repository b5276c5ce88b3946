/*
 * Loads the lookup tables into entity objects. Each query opens the readable database, selects
 * every row, copies columns by index, then closes the cursor and the database. Sport types,
 * provinces and post types come back as lists; cities and areas come back in a map keyed by their
 * father value. A null helper gives null, and an empty table gives an empty collection.
 */
package com.torritix.callteacherlib.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.ArrayMap;

import com.torritix.callteacherlib.entity.Area;
import com.torritix.callteacherlib.entity.City;
import com.torritix.callteacherlib.entity.PostType;
import com.torritix.callteacherlib.entity.Province;
import com.torritix.callteacherlib.entity.SportType;

import java.util.ArrayList;

/**
 * 数据库表操作工具类
 * @ClassName: DBUtil
 *
 */
public class DBUtil {

	public static ArrayList<SportType> querySportType(DBHelper dbHelper) {
		ArrayList<SportType> list = null;
		if (dbHelper != null) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// select * returns columns in create-statement order (_id, type, name), so indexes 1
			// and 2 are type and name.
			Cursor cursor = db.rawQuery("select * from " + 
					DBConstant.SPORT_TYPE_TB,
					null);
			if (cursor != null) {
				list = new ArrayList<>();
				while (cursor.moveToNext()) {
					SportType sportType = new SportType();
					sportType.setType(cursor.getString(1));
					sportType.setName(cursor.getString(2));
					list.add(sportType);
				}
				cursor.close();
			}
			// getReadableDatabase returns the helper's cached connection, so closing it here also
			// closes it for anyone else holding it; the next query reopens it.
			db.close();
		}
		return list;
	}
	
	public static ArrayList<Province> queryProvince(DBHelper dbHelper) {
		ArrayList<Province> list = null;
		if (dbHelper != null) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from " + DBConstant.PROVINCE_TB,
					null);
			if (cursor != null) {
				list = new ArrayList<>();
				while (cursor.moveToNext()) {
					Province province = new Province();
					province.setProvinceid(cursor.getString(1));
					province.setProvince(cursor.getString(2));
					list.add(province);
				}
				cursor.close();
			}
			db.close();
		}
		return list;
	}
	
	/**
	 * Groups rows by column 3: rows with father p1, p1, p2 and city A, B, C give p1 mapped to [A,
	 * B] and p2 mapped to [C].
	 */
	public static ArrayMap<String, ArrayList<City>> queryCity(DBHelper dbHelper) {
		ArrayMap<String, ArrayList<City>> list = null;
		if (dbHelper != null) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from " + DBConstant.CITY_TB,
					null);
			if (cursor != null) {
				list = new ArrayMap<>();
				while (cursor.moveToNext()) {
					City c = new City();
					c.setCityid(cursor.getString(1));
					c.setCity(cursor.getString(2));
					c.setFather(cursor.getString(3));
					// The first row seen for a father creates its list; a NULL father is read as a
					// null key, which ArrayMap accepts.
					if ( !list.containsKey(cursor.getString(3)) ) {
						list.put(cursor.getString(3), new ArrayList<>());
					}
					ArrayList<City> cList = list.get(cursor.getString(3));
					cList.add(c);
					list.put(cursor.getString(3), cList);
				}
				cursor.close();
			}
			db.close();
		}
		return list;
	}
	
	public static ArrayMap<String, ArrayList<Area>> queryArea(DBHelper dbHelper) {
		ArrayMap<String, ArrayList<Area>> list = null;
		if (dbHelper != null) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from " + DBConstant.AREA_TB,
					null);
			if (cursor != null) {
				list = new ArrayMap<>();
				while (cursor.moveToNext()) {
					Area a = new Area();
					a.setAreaid(cursor.getString(1));
					a.setArea(cursor.getString(2));
					a.setFather(cursor.getString(3));
					if ( !list.containsKey(cursor.getString(3)) ) {
						list.put(cursor.getString(3), new ArrayList<>());
					}
					ArrayList<Area> aList = list.get(cursor.getString(3));
					aList.add(a);
					list.put(cursor.getString(3), aList);
				}
				cursor.close();
			}
			db.close();
		}
		return list;
	}
	
	public static ArrayList<PostType> queryPostType(DBHelper dbHelper) {
		ArrayList<PostType> list = null;
		if (dbHelper != null) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from " + DBConstant.POST_TYPE_TB,
					null);
			if (cursor != null) {
				list = new ArrayList<>();
				while (cursor.moveToNext()) {
					PostType postType = new PostType();
					// ptype is declared integer, so it is read with getInt rather than getString.
					postType.setPtype(cursor.getInt(1));
					postType.setName(cursor.getString(2));
					list.add(postType);
				}
				cursor.close();
			}
			db.close();
		}
		return list;
	}
	
	/**
	 * Runs any single statement on the writable database and then closes it; nothing here limits
	 * it to CREATE.
	 */
	public static void createTab(String sql, DBHelper dbHelper) {
		if (dbHelper != null) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.execSQL(sql);
			db.close();
		}
	}
}
