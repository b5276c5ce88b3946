/*
 * Serializable holder for a photo record tied to a competition id, whose photo field holds
 * comma-separated image addresses. getPhotoItemList turns that string into PhotoItem objects, and
 * getOtimeL parses the otime string into a number. timeL is a separate long field and is not
 * derived from otime.
 */
package com.example.teacherapp.entity;

import android.text.TextUtils;

import com.example.teacherapp.prickPhoto.PhotoItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: GamePhoto
 * @Description: 比赛照片说明
 *
 */
public class GamePhoto implements Serializable{
    private long timeL;

    public long getTimeL() {
        return timeL;
    }

    public void setTimeL(long timeL) {
        this.timeL = timeL;
    }

    private String photo_type;

    public String getPhoto_type() {
        return photo_type==null?"":photo_type;
    }

    public void setPhoto_type(String photo_type) {
        this.photo_type = photo_type;
    }

    public int getSys_id() {
		return sys_id;
	}
	public void setSys_id(int sys_id) {
		this.sys_id = sys_id;
	}

	public int getCompetition_id() {
		return competition_id;
	}

	public void setCompetition_id(int competition_id) {
		this.competition_id = competition_id;
	}

	public String getPhoto() {
		return photo;
	}

    /** 将逗号分隔的图片地址拆分为 PhotoItem 列表 */
    public List<PhotoItem> getPhotoItemList(){
        // Returns a list in both branches; it is empty when photo is null or empty.
        List<PhotoItem> photoList=new ArrayList<>();
        if (photo!=null&& !TextUtils.isEmpty(photo)){
            // split drops trailing empty pieces, so "a.jpg,b.jpg," gives two items. A leading
            // comma, by contrast, keeps an empty first address.
            String[] strings = photo.split(",");
            for (int i = 0;i<strings.length;i++){
                photoList.add(new PhotoItem(-1," ",strings[i],0));
            }
            return photoList;
        }else return photoList;

    }

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getOtime() {
		return otime;
	}
	
	public long getOtimeL(){
		// Any non-digit character, such as a minus sign or a decimal point, makes this return 0.
		if(!TextUtils.isEmpty(otime)&&TextUtils.isDigitsOnly(otime)) return Long.parseLong(otime);
		return 0;
	}
	public void setOtime(String otime) {
		this.otime = otime;
	}

	private int sys_id;
	private int competition_id;
	private String photo;//图片队列
	private String otime;
}
