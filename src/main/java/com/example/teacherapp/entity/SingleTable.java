/*
 * One lesson on the timetable, built with all of its fields at once and not changed after.
 * getmDate and getStartTime derive a date string and a start timestamp from year, month, day and
 * s_time.
 */
package com.example.teacherapp.entity;

import java.util.Calendar;
import java.util.Locale;

/**
 * 课程表上某一天的一节课：培训班（type 0）或私教课（type 1）
 */
public class SingleTable {
	private int type;// 0 培训班，1 私教课
	private String title;// 培训班名称
	private String stu_name;// 学员姓名
	private String stu_phone;// 学员电话
	private int school_id;// 培训班id
	private String position;// 上课地点
	private int scid;// 课时卡id
	private String s_time;// 开始时间 HH:mm
	private String e_time;// 结束时间 HH:mm
	private int year;
	private int month;// 1-12
	private int day;

	public SingleTable(int type, String title, String stu_name, String stu_phone, int school_id, String position,
			int scid, String s_time, String e_time, int year, int month, int day) {
		this.type = type;
		this.title = title;
		this.stu_name = stu_name;
		this.stu_phone = stu_phone;
		this.school_id = school_id;
		this.position = position;
		this.scid = scid;
		this.s_time = s_time;
		this.e_time = e_time;
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * 上课日期，格式 yyyy-MM-dd，如 2015-03-05
	 */
	public String getmDate() {
		// Locale.US keeps the digits ASCII even when the device locale uses other numerals.
		return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
	}

	/**
	 * 上课开始的时间戳（秒）：日期加上 s_time 的时分
	 */
	public long getStartTime() {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes every field, including seconds and milliseconds, so with no usable s_time
		// the result is local midnight of that day.
		calendar.clear();
		// Calendar months run from 0, so the stored month 3 (March) becomes 2.
		calendar.set(year, month - 1, day);
		// A null s_time, or one without a colon, keeps midnight. "09:30" sets hour 9 and minute
		// 30. A part that is not a number throws NumberFormatException.
		if (s_time != null && s_time.contains(":")) {
			String[] hm = s_time.trim().split(":");
			calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0].trim()));
			calendar.set(Calendar.MINUTE, Integer.parseInt(hm[1].trim()));
		}
		// Milliseconds divided by 1000 give seconds, taken in the device's time zone.
		return calendar.getTimeInMillis() / 1000;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getStu_name() {
		return stu_name;
	}

	public String getStu_phone() {
		return stu_phone;
	}

	public String getPosition() {
		return position;
	}

	public String getS_time() {
		return s_time;
	}

	public String getE_time() {
		return e_time;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}
}
