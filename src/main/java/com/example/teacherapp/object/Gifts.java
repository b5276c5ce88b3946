/*
 * Plain holder pairing a gift's text with an int icon id. The accessors use goods-style names but
 * read and write the gift fields.
 */
package com.example.teacherapp.object;

public class Gifts {
	
	private String giftsInfo;
	private int giftsIconID;
	public Gifts() {
	}
	public Gifts(String goodsInfo, int gooodsIconID) {
		this.giftsInfo = goodsInfo;
		this.giftsIconID = gooodsIconID;
	}
	public String getGoodsInfo() {
		return giftsInfo;
	}
	public void setGoodsInfo(String goodsInfo) {
		this.giftsInfo = goodsInfo;
	}
	public int getGooodsIconID() {
		return giftsIconID;
	}
	public void setGooodsIconID(int gooodsIconID) {
		this.giftsIconID = gooodsIconID;
	}
	
	
}
