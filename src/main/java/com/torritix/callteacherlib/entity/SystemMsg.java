package com.torritix.callteacherlib.entity;

import java.io.Serializable;

/**
 * 系统消息，由GameCoacher.notification的data解析（字段名即JSON键）
 */
public class SystemMsg implements Serializable {
	private int nid;//消息id
	private String title;//消息内容
	private long otime;//发送时间（秒）

	public int getNid() {
		return nid;
	}

	public String getTitle() {
		return title;
	}

	public long getOtime() {
		return otime;
	}

}
