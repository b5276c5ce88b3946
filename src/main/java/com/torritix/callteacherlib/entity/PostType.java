package com.torritix.callteacherlib.entity;

import java.io.Serializable;

/**
 * 职位类型，来自基础数据库的职位类型表
 */
public class PostType implements Serializable {
	private int ptype;//类型代码
	private String name;//类型名称

	public PostType() {
	}

	public void setPtype(int ptype) {
		this.ptype = ptype;
	}

	public void setName(String name) {
		this.name = name;
	}

}
