/*
 * One entry of the evaluation list, with getters only. The three ratings stay strings such as
 * "3.5", so any display or averaging has to parse them first.
 */
package com.example.teacherapp.entity;

import java.io.Serializable;

/**
 * 学员评价列表的一条（GameCoacher.coacher_evaluate 的 data）
 */
public class EvaluateListJsonInfo implements Serializable {
	private String unickname;// 评价人昵称
	private String uurl;// 评价人头像
	private String context;// 评价内容
	/** 场地、服务、教学三项评分，如 "3.5" */
	private String site_level;
	private String service_level;
	private String level;
	/**
	 * Multiply by 1000 before building a Date, since Date takes milliseconds.
	 */
	private long ptime;// 评价时间（秒）

	public String getUnickname() {
		return unickname;
	}

	public String getUurl() {
		return uurl;
	}

	public String getContext() {
		return context;
	}

	public String getSite_level() {
		return site_level;
	}

	public String getService_level() {
		return service_level;
	}

	public String getLevel() {
		return level;
	}

	public long getPtime() {
		return ptime;
	}
}
