package com.torritix.callteacherlib.entity;

import java.io.Serializable;

/**
 * 区县，来自基础数据库的地区表
 */
public class Area implements Serializable {
	private String areaid;//区县代码
	private String area;//区县名称
	private String father;//所属城市代码

	public Area() {
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setFather(String father) {
		this.father = father;
	}

}
