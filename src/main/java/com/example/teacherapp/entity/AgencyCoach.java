/*
 * Serializable record holding an id, a name, a sport type code, an avatar URL and a phone number.
 * It resolves the sport type code to a SportType through RetrieveUtil.retrieveSport. The name and
 * sport-name getters return an empty string instead of null. The SportType getter returns null
 * when the code is missing or has no match.
 */
package com.example.teacherapp.entity;

import com.torritix.callteacherlib.entity.SportType;
import com.torritix.callteacherlib.tool.RetrieveUtil;

import java.io.Serializable;

/**
 * @ClassName: AgencyCoach
 * @Description: 机构教练实体类
 *
 */
public class AgencyCoach implements Serializable {
    private String uid;//教练系统id
    private String coachername;//教练名字
    private String sporttype;//教练教授的运动类型
    private String uurl;//头像

    private String mobilephone;//手机号

    public AgencyCoach(){

    }
    public AgencyCoach(String uid, String coachername, String sporttype, String mobilephone) {
        this.uid = uid;
        this.coachername = coachername;
        this.sporttype = sporttype;
        this.mobilephone = mobilephone;
    }

    /**
     * Leaves sporttype null, so objects built this way give "" from getSportTypeName and null from
     * getmSportType. Neither argument constructor sets uurl.
     */
    public AgencyCoach(String uid, String coachername, String mobilephone) {
        this.uid = uid;
        this.coachername = coachername;
        this.mobilephone = mobilephone;
    }

    public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getCoachername() {
		return coachername==null?"":coachername;
	}
	public void setCoachername(String coachername) {
		this.coachername = coachername;
	}
	public String getSporttype() {
		return sporttype;
	}
	public void setSporttype(String sporttype) {
		this.sporttype = sporttype;
	}
	public String getSportTypeName(){
		if(sporttype==null)
			return "";
		// The lookup result is cast to SportType. A null result gives "" rather than an exception.
		SportType mSportType=(SportType) RetrieveUtil.retrieveSport(sporttype);
		return mSportType!=null?mSportType.getName():"";
	}
	public SportType getmSportType(){
		if(sporttype==null)
			return null;
		SportType mSportType=(SportType) RetrieveUtil.retrieveSport(sporttype);
		
		return mSportType!=null?mSportType:null;
	}

	public String getUurl() {
		return uurl;
	}

	public void setUurl(String uurl) {
		this.uurl = uurl;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}
}
