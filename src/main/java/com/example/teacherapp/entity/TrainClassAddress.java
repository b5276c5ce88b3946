/*
 * Serializable address record holding an id, the address text, two coordinates, a default flag and
 * a trailing note. x carries the longitude and y the latitude, and the three-argument constructor
 * takes them latitude first.
 */
package com.example.teacherapp.entity;

import java.io.Serializable;

/**
 * 教练的上课地址（GameCoacher.coacher_coacherAddress 的 data），也用于地图上搜到的地址
 */
public class TrainClassAddress implements Serializable {
	private int sys_id;// 地址id
	private String address;// 地址文字
	private double x;// 经度
	private double y;// 纬度
	/** "1" 为默认地址，否则为 "" */
	private String setdefault = "";
	/** 显示在地址后面的补充说明 */
	private String otherInfo = "";

	/**
	 * Leaves sys_id at 0, coordinates at 0.0 and address null, while setdefault and otherInfo keep
	 * their empty-string initial values.
	 */
	public TrainClassAddress() {
	}

	/**
	 * 注意参数顺序：先纬度（y）再经度（x）
	 */
	public TrainClassAddress(String address, double latitude, double longitude) {
		this.address = address;
		this.y = latitude;
		this.x = longitude;
	}

	public int getSys_id() {
		return sys_id;
	}

	public void setSys_id(int sys_id) {
		this.sys_id = sys_id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public String getSetdefault() {
		return setdefault;
	}

	public void setSetdefault(String setdefault) {
		this.setdefault = setdefault;
	}

	public String getOtherInfo() {
		return otherInfo;
	}
}
