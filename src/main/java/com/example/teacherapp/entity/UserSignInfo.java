/*
 * Serializable sign-in record with getters only; without setters or constructor arguments, both
 * values stay 0 unless set from outside this class.
 */
package com.example.teacherapp.entity;

import java.io.Serializable;

/**
 * 签到信息（GameActivity.getSign / sign 返回的 sign）
 */
public class UserSignInfo implements Serializable {
	private int times;// 连续签到天数
	private long stime;// 最后一次签到的时间（秒）

	public int getTimes() {
		return times;
	}

	public long getStime() {
		return stime;
	}
}
