/*
 * Data for one second-hand goods post: the poster's name and avatar URL, the item title, its
 * description and a list of picture URLs. UsedGoods_Fragment builds entries through the
 * five-argument constructor. When drawing a row it reads the name, title, description and avatar
 * URL; a null or empty avatar URL gives that row the default picture.
 */
package com.example.teacherapp.object;

import java.util.List;

public class UsedGoods {
	
	private String userName;
	private String userIconUrl;
	private String usedGoods;
	private String usedGoodsInfo;
	private List<String> usedGoodsImages;	//二手商品图片 List
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserIconUrl() {
		return userIconUrl;
	}
	public void setUserIconUrl(String userIconUrl) {
		this.userIconUrl = userIconUrl;
	}
	public String getUsedGoods() {
		return usedGoods;
	}
	public void setUsedGoods(String usedGoods) {
		this.usedGoods = usedGoods;
	}
	public String getUsedGoodsInfo() {
		return usedGoodsInfo;
	}
	public void setUsedGoodsInfo(String usedGoodsInfo) {
		this.usedGoodsInfo = usedGoodsInfo;
	}
	public List<String> getUsedGoodsImages() {
		return usedGoodsImages;
	}
	public void setUsedGoodsImages(List<String> usedGoodsImages) {
		this.usedGoodsImages = usedGoodsImages;
	}
	/**
	 * With no no-argument constructor, every instance needs all five values. The picture list is
	 * stored as passed, and null is accepted, as the sample entries show.
	 */
	public UsedGoods(String userName, String userIconUrl, String usedGoods,
			String usedGoodsInfo, List<String> usedGoodsImages) {
		super();
		this.userName = userName;
		this.userIconUrl = userIconUrl;
		this.usedGoods = usedGoods;
		this.usedGoodsInfo = usedGoodsInfo;
		this.usedGoodsImages = usedGoodsImages;
	}
	
	
}
