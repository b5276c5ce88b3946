/*
 * Pairs a roll-call status code with its display text; both are fixed when the object is
 * constructed.
 */
package com.example.teacherapp.entity;

/**
 * 点名时可选的一种签到状态
 */
public class SignStatus {
	private int id;// 状态码
	private String status;// 显示的文字

	public SignStatus(int id, String status) {
		this.id = id;
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public String getStatus() {
		return status;
	}
}
