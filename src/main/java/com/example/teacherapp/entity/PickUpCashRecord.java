/*
 * Records one cash withdrawal entry with an id, user, card number, money, time, type and flag, and
 * defines four status codes numbered 1 to 4. The amount and time are strings, so no arithmetic or
 * date handling happens here.
 */
package com.example.teacherapp.entity;

import java.io.Serializable;

public class PickUpCashRecord implements Serializable{
	private int sys_id;
	private int uid;
	private String card_num;
	private String money;
	private String otime;
	private int type;
	
	/**
	 * These codes are plain ints; nothing in this class ties them to type or flag or rejects other
	 * values.
	 */
	public static final int HANDLING_OF_TRANSACTION_STATUS = 1;
	public static final int FINISHED_OF_TRANSACTION_STATUS = 2;
	public static final int REQUEST_BACK_OF_TRANSACTION_STATUS = 3;
	public static final int OTHER_OF_TRANSACTION_STATUS = 4;
	private int flag;
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getOtime() {
		return otime;
	}
	public void setOtime(String otime) {
		this.otime = otime;
	}
	 
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public int getSys_id() {
		return sys_id;
	}
	public void setSys_id(int sys_id) {
		this.sys_id = sys_id;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getCard_num() {
		return card_num;
	}
	public void setCard_num(String card_num) {
		this.card_num = card_num;
	}
	
	
		
}
