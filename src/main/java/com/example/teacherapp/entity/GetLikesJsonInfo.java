/*
 * One followed user. likes is a local follow flag that stays false until setLikes is called.
 */
package com.example.teacherapp.entity;

import java.io.Serializable;

/**
 * 关注的人（GameFriends.getLikes / getFans 的 data）
 */
public class GetLikesJsonInfo implements Serializable {
	private int uid;
	private String unickname;
	private String uurl;
	private String uname;
	private int utype;
	/** 本地标记：是否已关注，不随接口下发 */
	private boolean likes;

	public GetLikesJsonInfo() {
	}

	/**
	 * This constructor leaves uname null and likes false.
	 */
	public GetLikesJsonInfo(int uid, String unickname, String uurl, int utype) {
		this.uid = uid;
		this.unickname = unickname;
		this.uurl = uurl;
		this.utype = utype;
	}

	public int getUid() {
		return uid;
	}

	public String getUnickname() {
		return unickname;
	}

	public String getUurl() {
		return uurl;
	}

	public String getUname() {
		return uname;
	}

	public boolean isLikes() {
		return likes;
	}

	public void setLikes(boolean likes) {
		this.likes = likes;
	}
}
