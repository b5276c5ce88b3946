/*
 * Plain holder pairing a goods description with an int icon id. Values are set through the
 * two-argument constructor or the setters.
 */
package com.example.teacherapp.object;

public class Goods {
	
	private String goodsInfo;
	private int gooodsIconID;
	public Goods() {
	}
	public Goods(String goodsInfo, int gooodsIconID) {
		this.goodsInfo = goodsInfo;
		this.gooodsIconID = gooodsIconID;
	}
	public String getGoodsInfo() {
		return goodsInfo;
	}
	public void setGoodsInfo(String goodsInfo) {
		this.goodsInfo = goodsInfo;
	}
	public int getGooodsIconID() {
		return gooodsIconID;
	}
	public void setGooodsIconID(int gooodsIconID) {
		this.gooodsIconID = gooodsIconID;
	}
	
	
}
