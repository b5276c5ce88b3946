/*
 * One student in a training class's list, exposed through getters only. uid is numeric and the
 * other fields stay strings as received.
 */
package com.example.teacherapp.entity;

import java.io.Serializable;

/**
 * 培训班学员（GameCoacher.coacher_getStudentList 的 data）
 */
public class StudentListInfo implements Serializable {
	private int uid;
	private String uname;// 登录名，即手机号
	private String unickname;
	private String uurl;// 头像
	private String good;

	public int getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getUnickname() {
		return unickname;
	}

	public String getUurl() {
		return uurl;
	}

	public String getGood() {
		return good;
	}
}
