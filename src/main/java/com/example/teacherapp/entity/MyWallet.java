/*
 * One bank card record. sys_id is read-only, while the bank name, card type and number have
 * setters.
 */
package com.example.teacherapp.entity;

import java.io.Serializable;

/**
 * 银行卡（GameCoacher.coacher_manageBankCard 列表的 data）
 */
public class MyWallet implements Serializable {
	private int sys_id;// 银行卡记录id
	private String bank_name;// 银行名称
	private String card_type;// 卡类型
	/**
	 * Keeping the card number as a string preserves leading zeros and lengths beyond the range of
	 * long.
	 */
	private String card_num;// 卡号

	public int getSys_id() {
		return sys_id;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getCard_type() {
		return card_type;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

	public String getCard_num() {
		return card_num;
	}

	public void setCard_num(String card_num) {
		this.card_num = card_num;
	}
}
