/*
 * Serializable photo entry whose constructors cover several starting points: an id with a local
 * path; an id with a URL and state; all four together; or an id with a selection flag. The bitmap
 * field is transient, so it comes back null after the list is serialized for a broadcast or
 * screen, and must be reloaded from the path, URL or media id.
 */
package com.example.teacherapp.prickPhoto;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 一张待显示或待上传的照片，列表以 "photoslist" 在广播和界面间传递。
 * <p>
 * photoID：0 本地文件，-1 网络图片，-2 已上传完成的占位项，其他值为媒体库中的图片id（用于取缩略图）。<br>
 * state：0 服务器上已有，1 等待上传，2 上传中，3 上传成功，4 上传失败，5 上传成功但保存链接失败。
 */
public class PhotoItem implements Serializable {
	private int photoID;
	private String path;// 本地文件路径
	private String url;// 网络地址
	private int state;
	private boolean select;// 是否选中
	/** 缩略图，不参与序列化 */
	private transient Bitmap bitmap;
	private boolean newNetPhoto;// 刚上传成功、本地仍有文件的网络图片
	private boolean netSeleted;// 管理模式下是否被选中

	/**
	 * Leaves photoID and state at 0, which the class codes read as a local file that is already on
	 * the server.
	 */
	public PhotoItem() {
	}

	public PhotoItem(int photoID, String path) {
		this.photoID = photoID;
		this.path = path;
	}

	public PhotoItem(int photoID, String url, int state) {
		this.photoID = photoID;
		this.url = url;
		this.state = state;
	}

	public PhotoItem(int photoID, String path, String url, int state) {
		this.photoID = photoID;
		this.path = path;
		this.url = url;
		this.state = state;
	}

	/**
	 * Sets no path or URL; state stays 0.
	 */
	public PhotoItem(int photoID, boolean select) {
		this.photoID = photoID;
		this.select = select;
	}

	public int getPhotoID() {
		return photoID;
	}

	public void setPhotoID(int photoID) {
		this.photoID = photoID;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public boolean isNewNetPhoto() {
		return newNetPhoto;
	}

	public void setNewNetPhoto(boolean newNetPhoto) {
		this.newNetPhoto = newNetPhoto;
	}

	public boolean isNetSeleted() {
		return netSeleted;
	}

	public void setNetSeleted(boolean netSeleted) {
		this.netSeleted = netSeleted;
	}
}
