/*
 * Holds one class offering with ids, school type, cover, title, prices, class number, extra text,
 * validity and buy count. It can be built empty and filled through setters, or filled at once
 * through the ten-argument constructor. Only getTitle and getAddtitional replace null with ""; the
 * other getters return fields as stored.
 */
package com.example.teacherapp.entity;

import java.io.Serializable;

public class TeachSettingList implements Serializable {
	private int scid;
	private int uid;
	private int school_type;
	private String cover;
	private String title;
	/**
	 * The prices are strings, so comparing price with oprice or doing arithmetic on them needs
	 * parsing by the caller.
	 */
	private String price;
	private String oprice;
	private String distinctive;
	private String classnumber;
	private String addtitional;
	private String validity;
	private int buy_num;
	
	public int getBuy_num() {
		return buy_num;
	}

	public void setBuy_num(int buy_num) {
		this.buy_num = buy_num;
	}

	public String getAddtitional() {
		return addtitional == null ? "" : addtitional;
	}

	public void setAddtitional(String addtitional) {
		this.addtitional = addtitional;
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

	public int getSchool_type() {
		return school_type;
	}

	public void setSchool_type(int school_type) {
		this.school_type = school_type;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getTitle() {
		return title == null ? "" : title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOprice() {
		return oprice;
	}

	public void setOprice(String oprice) {
		this.oprice = oprice;
	}

	public String getDistinctive() {
		return distinctive;
	}

	public void setDistinctive(String distinctive) {
		this.distinctive = distinctive;
	}

	public String getClassnumber() {
		return classnumber;
	}

	public void setClassnumber(String classnumber) {
		this.classnumber = classnumber;
	}

	/**
	 * The empty constructor lets callers fill the object field by field through setters.
	 */
	public TeachSettingList() {

	}

	/**
	 * The arguments run scid, uid, school_type, cover, title, price, oprice, classnumber,
	 * validity, addtitional. Several neighbouring ones are Strings, so swapping two of them still
	 * compiles but stores each value in the other's field. buy_num is not a parameter and stays 0.
	 */
	public TeachSettingList(int scid, int uid, int school_type, String cover,
			String title, String price, String oprice, String classnumber,
			String validity, String addtitional) {
		this.scid = scid;
		this.uid = uid;
		this.school_type = school_type;
		this.cover = cover;
		this.title = title;
		this.price = price;
		this.oprice = oprice;
		this.distinctive = distinctive;
		this.classnumber = classnumber;
		this.validity = validity;
		this.addtitional = addtitional;
	}

	public String getValidity() {
		return validity;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}

}
