/*
 * Table names, their create and drop SQL, and the two map keys DBHelper reads statements from.
 * Each table's first column is the autoincrement _id, which is why DBUtil reads data from column
 * index 1 onward.
 */
package com.torritix.callteacherlib.database;

/**
 * Database Constant
 * @ClassName: DBConstant
 *
 */
public class DBConstant {
	
	public static final String PROVINCE_TB = "province_tb";
	
	public static final String CITY_TB = "city_tb";
	
	public static final String AREA_TB = "area_tb";
	
	/**
	 * The create and drop statements spell this name as a literal, so a rename must change all
	 * three.
	 */
	public static final String POST_TYPE_TB = "post_type_db";
	
	public static final String SPORT_TYPE_TB = "sport_type_tb";
	
	public static final String CREATE_PROVINCE_TB = "create table province_tb (_id integer "
					+ "primary key "
					+ "autoincrement," + "provinceid varchar,province varchar)";
	
	public static final String CREATE_SPORT_TYPE_SQL = "create table " +
			"sport_type_tb" +
			"(_id integer primary key autoincrement,type varchar,name varchar)";
	
	/**
	 * father is column 3, the value DBUtil groups cities by.
	 */
	public static final String CREATE_CITY_TB = "create table city_tb (_id integer "
					+ "primary key "
					+ "autoincrement," 
					+ "cityid varchar,city varchar , father varchar)";
	
	public static final String CREATE_AREA_TB = "create table area_tb (_id integer "
					+ "primary key "
					+ "autoincrement," 
					+ "areaid varchar,area varchar, father varchar)";
	
	public static final String CREATE_POST_TYPE_SQL = "create table " +
			"post_type_db" +
			"(_id integer primary key autoincrement,ptype integer,name varchar)";
	
	/**
	 * 'if exists' lets the drop run even when the table was never created, so onUpgrade does not
	 * fail on it.
	 */
	public static final String DROP_PROVINCE_TB = "drop table if exists "
			+ "province_tb";
	
	public static final String DROP_SPORT_TYPE_SQL = "drop table if exists "
			+ "sport_type_tb";
	
	public static final String DROP_CITY_TB = "drop table if exists "
			+ "city_tb";
	
	public static final String DROP_AREA_TB = "drop table if exists area_tb";
	
	public static final String DROP_POST_TYPE_SQL = "drop table if exists "
			+ "post_type_db";
	
	public static final String CREATE_TABS_KEY = "createTabs";
	
	public static final String DROP_TABS_KEY = "dropTabs";

}
