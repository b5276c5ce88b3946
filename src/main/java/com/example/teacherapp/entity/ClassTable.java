/*
 * Holds one timetable entry's ids, name and phone fields, hour count and start/end times stored as
 * Unix seconds, and builds two display strings from those times. getMshowTime gives "HH:mm-HH:mm
 * 共N个小时", and getMshowTime2 gives the start date followed by the time range. Each string is built
 * on its first call, in the device's default time zone, and then kept in its own field. Because of
 * that caching, setting s_time, e_time or class_num after a getter has run does not change the
 * text that getter returns.
 */
package com.example.teacherapp.entity;

import java.util.Calendar;

/**
 * @ClassName: ClassTable
 * @Description: 课程表上课字段
 *
 */
public class ClassTable {
	public String getMshowTime() {
		if(mshowTime==null){
			Calendar mcalendar =Calendar.getInstance();
			// s_time is in seconds and Calendar takes milliseconds. For example, a start of 9:05,
			// an end of 11:30 and class_num "2" give "09:05-11:30  共2个小时".
			mcalendar.setTimeInMillis(s_time*1000);
			int  s_hour=mcalendar.get(Calendar.HOUR_OF_DAY);
			int  s_minute=mcalendar.get(Calendar.MINUTE);
			mcalendar.setTimeInMillis(e_time*1000);
			int  e_hour=mcalendar.get(Calendar.HOUR_OF_DAY);
			int  e_minute=mcalendar.get(Calendar.MINUTE);
			/**如果格式是  3:05  就要改成  03:05 这样显示*/
			String s_h=s_hour<10?"0"+s_hour:""+s_hour;
			String s_m=s_minute<10?"0"+s_minute:""+s_minute;
			String e_h=e_hour<10?"0"+e_hour:""+e_hour;
			String s=e_minute<10?"0"+e_minute:""+e_minute;
			// class_num is appended as stored, so a null value prints as "null".
			mshowTime = new StringBuffer()
								.append(s_h).append(":").append(s_m)
								.append("-")
								.append(e_h).append(":").append(s)
								.append("  共")
					            .append(class_num).append("个小时").toString();
		}
		return mshowTime;
		
	}
	/**
	 * Stays null until getMshowTime first runs; nothing resets it.
	 */
	private String mshowTime;
	// 带日期的显示文本单独缓存，避免与 getMshowTime 的结果互相覆盖
	private String mshowTime2;
	private int type;

	public String getMshowTime2() {
		if(mshowTime2==null){
			Calendar mcalendar =Calendar.getInstance();
			mcalendar.setTimeInMillis(s_time*1000);
			int  cur_year=mcalendar.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so 1 is added before padding.
			int  m_month=mcalendar.get(Calendar.MONTH)+1;
			int  m_day=mcalendar.get(Calendar.DATE);
			int  s_hour=mcalendar.get(Calendar.HOUR_OF_DAY);
			int  s_minute=mcalendar.get(Calendar.MINUTE);
			// The date comes only from s_time. e_time contributes only its hour and minute, so a
			// range that crosses midnight still shows the start date.
			mcalendar.setTimeInMillis(e_time*1000);
			int  e_hour=mcalendar.get(Calendar.HOUR_OF_DAY);
			int  e_minute=mcalendar.get(Calendar.MINUTE);
			/**如果格式是  3:05  就要改成  03:05 这样显示*/
			String mMonth,mday,s_h,s_m,e_h,s;
			if(m_month<10){
				mMonth=new StringBuilder("0").append(m_month).toString();
			}else{
				mMonth=new StringBuilder().append(m_month).toString();
			}
			if(m_day<10){
				mday=new StringBuilder("0").append(m_day).toString();
			}else{
				mday=new StringBuilder().append(m_day).toString();
			}
			if(s_hour<10){
				s_h=new StringBuilder("0").append(s_hour).toString();
			}else{
				s_h=new StringBuilder().append(s_hour).toString();
			}
			if(s_minute<10){
				s_m=new StringBuilder("0").append(s_minute).toString();
			}else{
				s_m=new StringBuilder().append(s_minute).toString();
			}
			if(e_hour<10){
				e_h=new StringBuilder("0").append(e_hour).toString();
			}else{
				e_h=new StringBuilder().append(e_hour).toString();
			}
			s=e_minute<10?new StringBuilder("0").append(e_minute).toString()
					:new StringBuilder().append(e_minute).toString();
			// Result shape: year, 年, two-digit month, 月, two-digit day, 日, two spaces, then the
			// padded start and end times.
			mshowTime2 = new StringBuffer()
					.append(cur_year).append("年").append(mMonth).append("月")
					.append(mday).append("日").append("  ")
					.append(s_h).append(":").append(s_m)
					.append("-")
					.append(e_h).append(":").append(s).toString();
		}
		return mshowTime2;

	}

	public int getIsok() {
		return isok;
	}

	public void setIsok(int isok) {
		this.isok = isok;
	}

	private int isok;
	private int sys_id;

	public int getSys_id() {
		return sys_id;
	}

	public void setSys_id(int sys_id) {
		this.sys_id = sys_id;
	}

	public int getScid() {
		return scid;
	}

	public void setScid(int scid) {
		this.scid = scid;
	}

	private int scid;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	private int uid;
	private int class_card_id;



	public int getClass_card_id() {
		return class_card_id;
	}

	public void setClass_card_id(int class_card_id) {
		this.class_card_id = class_card_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getClass_num() {
		return class_num;
	}

	public void setClass_num(String class_num) {
		this.class_num = class_num;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUphone() {
		return uphone;
	}

	public void setUphone(String uphone) {
		this.uphone = uphone;
	}

	public long getE_time() {
		return e_time;
	}

	public void setE_time(long e_time) {
		this.e_time = e_time;
	}

	public long getS_time() {
		return s_time;
	}

	public void setS_time(long s_time) {
		this.s_time = s_time;
	}

	public String getUaddress_id() {
		return uaddress_id;
	}

	public void setUaddress_id(String uaddress_id) {
		this.uaddress_id = uaddress_id;
	}

	private String class_num;//课时数
	private String uname;
	private String uphone;
	/**
	 * otime is not used by either display getter.
	 */
	private long otime;
	public long getOtime() {
		return otime;
	}

	public void setOtime(long otime) {
		this.otime = otime;
	}

	private long e_time;
	private long s_time;
	private String uaddress_id;
}
