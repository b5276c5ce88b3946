/*
 * Holds a coach's teaching settings, with every value kept as a string as it arrives in the
 * response data. isDtd_service turns the dtd_service flag into a boolean.
 */
package com.example.teacherapp.entity;

import java.io.Serializable;

/**
 * 教练的教学设置（GameCoacher.coacher_manageMyTeachingInfo 的 data）
 */
public class CoachTeachSetting implements Serializable {
	/**
	 * The prices are not parsed here, so any arithmetic or validation must convert them first.
	 */
	private String singleprice;// 一对一价格
	private String doubleprice;// 一对二价格
	private String spaceprice;// 场地费
	private String equipment;// 器材说明
	/** "1" 上门服务，"2" 不上门 */
	private String dtd_service;
	/** 教学场地，以"|"分隔 */
	private String sportspace;
	/**
	 * x and y stay strings and are not parsed into coordinates by this class.
	 */
	private String x;// 第一个场地的经度
	private String y;// 第一个场地的纬度

	public CoachTeachSetting() {
	}

	/**
	 * 是否提供上门服务，由 dtd_service 得出
	 */
	public boolean isDtd_service() {
		// Only the exact string "1" gives true; "2", null or any other value gives false.
		return "1".equals(dtd_service);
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

	public void setSportspace(String sportspace) {
		this.sportspace = sportspace;
	}

	public void setX(String x) {
		this.x = x;
	}

	public void setY(String y) {
		this.y = y;
	}
}
