package com.torritix.callteacherlib.entity;

import java.io.Serializable;

/**
 * 城市，来自基础数据库的城市表
 */
public class City implements Serializable {
	private String cityid;//城市代码
	private String city;//城市名称
	private String father;//所属省份代码

	public City() {
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setFather(String father) {
		this.father = father;
	}

}
