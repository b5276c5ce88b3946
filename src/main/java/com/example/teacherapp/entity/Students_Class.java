/*
 * Links a user id and scid to bought and remaining class counts, a time, an online flag, a class
 * card id and a UserInfo object. The counts are strings and otime is an int, and all of them are
 * passed through unchanged.
 */
package com.example.teacherapp.entity;

import com.torritix.callteacherlib.entity.UserInfo;

import java.io.Serializable;

public class Students_Class implements Serializable {
	private int uid;
	private int scid;
	private String buy_class_num;
	private String residue;
	private int otime;
	/**
	 * Serializing this object also serializes user, so that only succeeds if the UserInfo instance
	 * is serializable as well; a null user is written as null.
	 */
	private UserInfo user;
	private int isOnline;
	private int class_card_id ;//班级次卡id
	public int getClass_card_id() {
		return class_card_id;
	}

	public void setClass_card_id(int class_card_id) {
		this.class_card_id = class_card_id;
	}

	public int getScid() {
		return scid;
	}

	public void setScid(int scid) {
		this.scid = scid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getBuy_class_num() {
		return buy_class_num;
	}

	public void setBuy_class_num(String buy_class_num) {
		this.buy_class_num = buy_class_num;
	}

	public String getResidue() {
		return residue;
	}

	public void setResidue(String residue) {
		this.residue = residue;
	}

	public int getOtime() {
		return otime;
	}

	public void setOtime(int otime) {
		this.otime = otime;
	}

	public int getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(int isOnline) {
		this.isOnline = isOnline;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

}
