package com.torritix.callteacherlib.entity;

import java.io.Serializable;

/**
 * 运动类型，来自基础数据库的运动类型表
 */
public class SportType implements Serializable {
	private String type;//类型代码，请求时作为sporttype发送
	private String name;//类型名称

	public SportType() {
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
