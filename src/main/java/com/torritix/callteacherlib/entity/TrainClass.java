/*
 * Holds one course record as plain fields read and written through getters and setters. Many
 * string getters hand back "" in place of null, or "0" for the area id, coordinates and student
 * count, while a few return the raw value. Derived getters build display data from the stored
 * strings: comma-split lists from distinctive and new_arrange, pipe-split image lists and counts
 * from cover and imagesurl, and date text from the begin and end timestamps through TimeTools.
 * None of them cache anything, so each call recomputes from the current fields.
 */
package com.torritix.callteacherlib.entity;

import android.text.TextUtils;

import com.torritix.callteacherlib.tool.HandleTimeStr;
import com.torritix.callteacherlib.util.TimeTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * With no serialVersionUID declared, the id used by Java serialization is computed from the class
 * shape, so adding or removing fields breaks reading instances serialized before the change.
 */
public class TrainClass implements Serializable{
    /**
     * Starts at -1 rather than 0, as uid below does, so an object whose id was never set reads -1.
     */
    private int scid = -1;//课程id
    private int uid = -1;//用户id
    private String sporttype;//运动类型
    private String areaid;//区域id
    private String title;//课程标题
    private String position;//上课地点
    private String price;//课程费用【现价】
    private String oprice;//课程费用【原价】
    private long begintime;//课程开始时间
    private long endtime;//课程结束时间
    private String longitude;//经度
    private String latitude;//纬度
    /**
     * getCoverData splits this on the pipe and keeps only the pieces that begin with http.
     */
    private String cover;//封皮图片，多个图片用“|”分割
    private int overall;//总人数
    private int existing;//已报名人数
    private int banner;//封皮图片数量
    private int worktime;//持续时间
    private String arrange;//安排,详细时间列表
    /**
     * get_Handle_Arrange reads this as comma-separated pieces, each passed to HandleTimeStr.
     */
    private String new_arrange;//new安排,详细时间列表
    private int status;//状态【0：待审核状态，1：开启报名，2：结束报名，3：删除】
    private int classnumber;//训练班id
    private int isOpen;//训练班报名状态 0普通课程  1开启报名

    private String groupid;   //组 查询关键字

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    /**
     * Declared here between accessors; setKm assigns it without this because the capitalised field
     * name differs from the parameter km.
     */
    private String Km;  //级别

    public String getKm() {
        return Km;
    }

    public void setKm(String km) {
        Km = km;
    }

    //训练班用到的
    private String distinctive; // 特色
    private String needequipment;//所需装备
    private String needknow;//所需准备/需要知道
    private String phone;//联系电话
    private String uname;
    private String unickname;
    private String teacher;//主教练
    private String students_num;//甄选学员
    private long enrollbegin;//报名开始时间    如果是周课程
    private long enrollend;//报名结束时间
    private String addtitional;//附加信息
    /**
     * getImagesurlCount counts its pipe-separated pieces.
     */
    private String imagesurl;//图集及封面

    /**
     * Returned by reference as stored; null until setUsers is called.
     */
    private List<UserInfo> users;//周课程教练列表

    public List<UserInfo> getUsers() {
        return users;
    }

    public void setUsers(List<UserInfo> users) {
        this.users = users;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getDistinctive() {
        return distinctive;
    }

    //组合运动特长
    public List<String> getDistinctivGroup() {
        // Always returns a new mutable list, never null: null gives an empty list, and otherwise
        // the comma split keeps leading empty pieces but drops trailing ones, so "run,swim," gives
        // [run, swim] and "" gives a list holding one empty string.
        List<String> list = null;
        if (distinctive != null) {
            String[] parts = distinctive.split(",");
            list = new ArrayList<String>();
            for (int i = 0; i < parts.length; i++) {
                list.add(parts[i]);
            }
        } else {
            list = new ArrayList<String>();
        }
        return list;
    }

    public void setDistinctive(String distinctive) {
        this.distinctive = distinctive;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getUnickname() {
        // Returns "" for null, as most string getters here do; getAddtitional, getOprice,
        // getNew_arrange, getDistinctive, getGroupid, getSporttype and getKm return the field
        // unchanged.
        return unickname == null ? "" : unickname;
    }

    public void setUnickname(String unickname) {
        this.unickname = unickname;
    }

    public String getUname() {
        return uname == null ? "" : uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNeedknow() {
        return needknow == null ? "" : needknow;
    }

    public void setNeedknow(String needknow) {
        this.needknow = needknow;
    }

    public String getNeedequipment() {
        return needequipment == null ? "" : needequipment;
    }

    public void setNeedequipment(String needequipment) {
        this.needequipment = needequipment;
    }

    public String getAddtitional() {
        return addtitional;
    }

    public void setAddtitional(String addtitional) {
        this.addtitional = addtitional;
    }

    public String getImagesurl() {
        return imagesurl == null ? "" : imagesurl;
    }

    public int getImagesurlCount() {
        int count = 0;
        // The pattern is escaped because split takes a regex and a bare pipe matches the empty
        // string. Null or "" count 0; "a.jpg|b.jpg" counts 2, "a.jpg|" counts 1 because trailing
        // empties are dropped, and "|a.jpg" counts 2.
        if (imagesurl != null && !TextUtils.isEmpty(imagesurl)) {
            String[] val = imagesurl.split("\\|");
            count = val.length;
        }
        return count;
    }

    public void setImagesurl(String imagesurl) {
        this.imagesurl = imagesurl;
    }

    public long getEnrollbegin() {
        return enrollbegin;
    }

    public void setEnrollbegin(long enrollbegin) {
        this.enrollbegin = enrollbegin;
    }

    public long getEnrollend() {
        return enrollend;
    }

    public void setEnrollend(long enrollend) {
        this.enrollend = enrollend;
    }

    public int getClassnumber() {
        return classnumber;
    }

    public void setClassnumber(int classnumber) {
        this.classnumber = classnumber;
    }

    public int getScid() {
        return scid;
    }

    public void setScid(int scid) {
        this.scid = scid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getSporttype() {
        return sporttype;
    }

    public void setSporttype(String sporttype) {
        this.sporttype = sporttype;
    }

    public String getAreaid() {
        // A null area id reads as "0" rather than "", like the coordinates and student count
        // below.
        return areaid == null ? "0" : areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPosition() {
        return position == null ? "" : position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPrice() {
        return price == null ? "" : price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOprice() {
        return oprice;
    }

    public void setOprice(String oprice) {
        this.oprice = oprice;
    }

    public long getBegintime() {
        return begintime;
    }

    public String getBegintime_str() {
        String result = "";
        // Zero, the value when never set, and negatives give "" instead of a date; otherwise the
        // long goes to TimeTools.timeStamp2Date as its decimal string together with the pattern.
        if (begintime > 0) {
            result = TimeTools.timeStamp2Date(begintime + "", "yyyy-MM-dd");
        }
        return result;
    }

    public String getBegintime_str1() {
        String result = "";
        // Same guard as getBegintime_str, with a pattern that puts the year, month and day
        // characters after the numbers.
        if (begintime > 0) {
            result = TimeTools.timeStamp2Date(begintime + "", "yyyy年MM月dd日");
        }
        return result;
    }

    public void setBegintime(long begintime) {
        this.begintime = begintime;
    }

    public long getEndtime() {
        return endtime;
    }

    public String getEndtime_str() {
        String result = "";
        // Same rules as the begin-time formatters, applied to endtime.
        if (endtime > 0) {
            result = TimeTools.timeStamp2Date(endtime + "", "yyyy-MM-dd");
        }
        return result;
    }

    public String getEndtime_str1() {
        String result = "";
        if (endtime > 0) {
            result = TimeTools.timeStamp2Date(endtime + "", "yyyy年MM月dd日");
        }
        return result;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public String getLongitude() {
        return longitude == null ? "0" : longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude == null ? "0" : latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getCover() {
        return cover == null ? "" : cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getOverall() {
        return overall;
    }

    public void setOverall(int overall) {
        this.overall = overall;
    }

    public int getExisting() {
        return existing;
    }

    public void setExisting(int existing) {
        this.existing = existing;
    }

    public int getBanner() {
        return banner;
    }

    public void setBanner(int banner) {
        this.banner = banner;
    }

    public int getWorktime() {
        return worktime;
    }

    public void setWorktime(int worktime) {
        this.worktime = worktime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getArrange() {
        return arrange == null ? "" : arrange;
    }

    public void setArrange(String arrange) {
        this.arrange = arrange;
    }

    public String getTeacher() {
        return teacher == null ? "" : teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getStudents_num() {
        return students_num == null ? "0" : students_num;
    }

    public void setStudents_num(String students_num) {
        this.students_num = students_num;
    }

    public String getNew_arrange() {
        return new_arrange;
    }

    public String get_Handle_Arrange() {
        String result = "";
        // Null new_arrange gives ""; otherwise each comma piece is converted by
        // HandleTimeStr.handleMyTimeStr, empty conversions are skipped, and each kept one is
        // followed by three spaces, the last included. If two pieces convert to "A" and "", the
        // result is "A" followed by three spaces.
        if (this.new_arrange != null) {
            String[] parts = this.new_arrange.split(",");
            StringBuffer strbuffer = new StringBuffer();
            for (int i = 0; i < parts.length; i++) {
                String strarr = HandleTimeStr.handleMyTimeStr(parts[i]);
                if (!TextUtils.isEmpty(strarr)) {
                    strbuffer.append(strarr).append("   ");
                }
            }
            result = strbuffer.toString();
        }
        return result;
    }

    public void setNew_arrange(String new_arrange) {
        this.new_arrange = new_arrange;
    }

    // 组合课程封面图
    public List<String> getCoverData() {
        List<String> listUrl = new ArrayList<String>();
        // Always returns a new list; a null cover gives an empty one.
        if (cover != null) {
            String[] imageurlsdata = cover.split("\\|");
            for (int i = 0; i < imageurlsdata.length; i++) {
                // The prefix test is case-sensitive and also admits https; a piece such as
                // "local.jpg" is dropped.
                if (imageurlsdata[i].startsWith("http")) {
                    listUrl.add(imageurlsdata[i]);
                }
            }
        }
        return listUrl;
    }

}
