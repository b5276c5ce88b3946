/*
 * Serializable result record with a time held as a digit string, a name, a type, team names and
 * image URLs. Its getters derive a number from r_time and three date texts, formatted through
 * TimeTools.timeStamp2Date with the pattern "yyyy年MM月dd日". When r_time is null or contains a
 * non-digit, they fall back to 0 or an empty string.
 */
package com.example.teacherapp.entity;

import android.text.TextUtils;

import com.torritix.callteacherlib.util.TimeTools;

import java.io.Serializable;

/**
 * @ClassName: GameResult
 * @Description: 比赛结果字段
 *
 */
public class GameResult implements Serializable{

	public GameResult(String r_time, String r_name, String r_type,
			String[] r_team, String[] r_url) {
		super();
		this.r_time = r_time;
		this.r_name = r_name;
		this.r_type = r_type;
		this.r_team = r_team;
		this.r_url = r_url;
	}
	public GameResult(){

	}

	private String r_time;//比赛时间
	private String r_name;//比赛名称
	private String r_type;//比赛类型
	private String r_team[];//比赛团队名称
	public String getR_time() {
		// A null time is reported as "0". getR_timeL also maps an empty string to 0.
		return r_time==null?"0":r_time;
	}

	public long getR_timeL(){
		if(!TextUtils.isEmpty(r_time)&&TextUtils.isDigitsOnly(r_time)){
			return Long.parseLong(r_time);
		}
		return 0L;
	}

	public void setR_time(String r_time) {
		this.r_time = r_time;
	}
	public String getR_name() {
		return r_name;
	}

	public String getmDate(){
		if(r_time!=null&&TextUtils.isDigitsOnly(r_time)){

			return  TimeTools.timeStamp2Date(r_time,"yyyy年MM月dd日");
		}else{
			return "";
		}

	}
	public String getYearMonth(){
		if(r_time!=null&&TextUtils.isDigitsOnly(r_time)){
			String date=TimeTools.timeStamp2Date(r_time,"yyyy年MM月dd日");
			// The pattern puts four year digits, 年, two month digits and 月 in the first 8
			// characters. This method keeps "yyyy年MM月", and getDay keeps the "dd日" that follows.
			return TextUtils.isEmpty(date)?"":date.substring(0,8);

		}else{
			return "";
		}
	}

	public String getDay(){
		if(r_time!=null&&TextUtils.isDigitsOnly(r_time)){
			String date=TimeTools.timeStamp2Date(r_time,"yyyy年MM月dd日");
			return TextUtils.isEmpty(date)?"":date.substring(8,date.length());
		}else{
			return "";
		}
	}
	public void setR_name(String r_name) {
		this.r_name = r_name;
	}
	public String getR_type() {
		return r_type;
	}
	public void setR_type(String r_type) {
		this.r_type = r_type;
	}
	public String[] getR_team() {
		return r_team;
	}
	public void setR_team(String[] r_team) {
		this.r_team = r_team;
	}
	public String[] getR_url() {
		return r_url;
	}
	public void setR_url(String[] r_url) {
		this.r_url = r_url;
	}
	private String r_url[];//比赛成绩图片
}
