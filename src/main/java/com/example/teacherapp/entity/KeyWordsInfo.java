/*
 * Carries one record of profile text and settings as plain fields. Strings hold titles, service,
 * detail, prices, media links, sport type, area and equipment, and ints hold the id, type, work
 * time and career. Every getter returns its field unchanged and every setter overwrites it with no
 * checks, so an unset string reads back as null and an unset int as 0. Implementing Serializable
 * lets the whole object go through Java serialization, since each field is a primitive or a
 * String.
 */
package com.example.teacherapp.entity;

import java.io.Serializable;

public class KeyWordsInfo implements Serializable {
	private int uid;
	private int utype;
	private String distinctive; // 特色
	private String utitle;
	private String dtd_service;
	private String detailinfo;
	private String jobtitle;
	/**
	 * The three prices are kept as strings, so any numeric parsing or formatting is left to the
	 * caller; an empty or non-numeric value is stored as given.
	 */
	private String singleprice;
	private String doubleprice;
	private String spaceprice;
	private String videourl;
	/**
	 * One string holds the image addresses; the class does no splitting, so any list format inside
	 * it is handled by whoever reads it.
	 */
	private String imageurls;
	private String sporttype;
	private String areaid;
	/**
	 * worktime and career are ints that default to 0 when never set, and callers cannot tell that
	 * apart from an explicit 0.
	 */
	private int worktime;
	private int career;//教龄
	
	private String banner;

	private String equipment;
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getUtype() {
		return utype;
	}
	public void setUtype(int utype) {
		this.utype = utype;
	}
	public String getUtitle() {
		return utitle;
	}
	public void setUtitle(String utitle) {
		this.utitle = utitle;
	}
	public String getDetailinfo() {
		return detailinfo;
	}
	public void setDetailinfo(String detailinfo) {
		this.detailinfo = detailinfo;
	}
	public String getJobtitle() {
		return jobtitle;
	}
	public void setJobtitle(String jobtitle) {
		this.jobtitle = jobtitle;
	}
	public String getSingleprice() {
		return singleprice;
	}
	public void setSingleprice(String singleprice) {
		this.singleprice = singleprice;
	}
	public String getDoubleprice() {
		return doubleprice;
	}
	public void setDoubleprice(String doubleprice) {
		this.doubleprice = doubleprice;
	}
	public String getSpaceprice() {
		return spaceprice;
	}
	public void setSpaceprice(String spaceprice) {
		this.spaceprice = spaceprice;
	}
	public String getVideourl() {
		return videourl;
	}
	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}
	public String getImageurls() {
		return imageurls;
	}
	public void setImageurls(String imageurls) {
		this.imageurls = imageurls;
	}
	public String getSporttype() {
		return sporttype;
	}
	public void setSporttype(String sporttype) {
		this.sporttype = sporttype;
	}
	public String getAreaid() {
		return areaid;
	}
	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}
	public int getWorktime() {
		return worktime;
	}
	public void setWorktime(int worktime) {
		this.worktime = worktime;
	}
	public int getCareer() {
		return career;
	}
	public void setCareer(int career) {
		this.career = career;
	}
	public String getBanner() {
		return banner;
	}
	public void setBanner(String banner) {
		this.banner = banner;
	}
	public String getEquipment() {
		return equipment;
	}
	public void setEquipment(String equipment) {
		this.equipment = equipment;
	}
	public String getDtd_service() {
		return dtd_service;
	}
	public void setDtd_service(String dtd_service) {
		this.dtd_service = dtd_service;
	}
	public String getDistinctive() {
		return distinctive;
	}
	public void setDistinctive(String distinctive) {
		this.distinctive = distinctive;
	}
	 
	
	
}
