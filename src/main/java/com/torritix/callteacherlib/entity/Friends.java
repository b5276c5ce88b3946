/*
 * Holds one friend-list entry: an id, an avatar image path, a display name, a type code and a
 * name, kept as plain fields with getters and setters and no checks on any value.
 */
package com.torritix.callteacherlib.entity;

import java.io.Serializable;

public class Friends implements Serializable {
	private int uid;//用户id
	private String uurl;//头像图片
	private String unickname;//列表显示的名称，可以是姓名或魔号
	private int utype;//0教练   1惜跑者
	private String uname;//姓名

	public Friends()
	{

	}

	/**
	 * Fills only the id, avatar and display name; utype stays 0 and uname stays null until their
	 * setters are called.
	 */
	public Friends(int uid, String uurl, String unickname) {
		this.uid = uid;
		this.uurl = uurl;
		this.unickname = unickname;
	}
	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUurl() {
		return uurl;
	}

	public void setUurl(String uurl) {
		this.uurl = uurl;
	}

	public String getUnickname() {
		return unickname;
	}

	public void setUnickname(String unickname) {
		this.unickname = unickname;
	}

	public int getUtype() {
		return utype;
	}

	public void setUtype(int utype) {
		this.utype = utype;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

}
