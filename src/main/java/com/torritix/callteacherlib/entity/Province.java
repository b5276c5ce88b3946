package com.torritix.callteacherlib.entity;

import java.io.Serializable;

/**
 * 省份，来自基础数据库的省份表
 */
public class Province implements Serializable {
	private String provinceid;//省份代码
	private String province;//省份名称

	public Province() {
	}

	public String getProvinceid() {
		return provinceid;
	}

	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}

	public void setProvince(String province) {
		this.province = province;
	}

}
