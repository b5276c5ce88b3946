/*
 * Immutable holder: every field is set once in the constructor and only read back, so a changed
 * slot needs a new instance.
 */
package com.example.teacherapp.entity;

/**
 * 培训班每周的一个上课时段，由 "d|HH:mm|HH:mm" 拆出
 */
public class TimeArrang {
	private String week;// 星期几
	/**
	 * Start and end times are kept as separate hour and minute strings, exactly as split, with no
	 * numeric parsing or range check.
	 */
	private String s_hour;
	private String s_minute;
	private String e_hour;
	private String e_minute;

	public TimeArrang(String week, String s_hour, String s_minute, String e_hour, String e_minute) {
		this.week = week;
		this.s_hour = s_hour;
		this.s_minute = s_minute;
		this.e_hour = e_hour;
		this.e_minute = e_minute;
	}

	public String getWeek() {
		return week;
	}

	public String getS_hour() {
		return s_hour;
	}

	public String getS_minute() {
		return s_minute;
	}

	public String getE_hour() {
		return e_hour;
	}

	public String getE_minute() {
		return e_minute;
	}
}
