package com.example.teacherapp.entity;

import java.io.Serializable;

/**
 * 订单（GameCoacher.coacher_getOrderList 的 orderlist）
 */
public class OrderInfoJson implements Serializable {
	/**
	 * 0 待付款，1 已付款待确认，2 已确认待评价，3 已取消，4 已删除，5 已过期，6 已退款，7 已评价，8 申请退款
	 */
	private int status;
	private String amount;// 金额
	private long otime;// 下单时间（秒）
	private int otype;// 3 为培训班订单
	private String sportspace;// 上课地点

	public int getStatus() {
		return status;
	}

	public String getAmount() {
		return amount;
	}

	public long getOtime() {
		return otime;
	}

	public int getOtype() {
		return otype;
	}

	public String getSportspace() {
		return sportspace;
	}
}
