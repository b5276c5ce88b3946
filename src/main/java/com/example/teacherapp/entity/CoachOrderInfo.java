/*
 * Serializable holder for an order number, course name and school address, plus a user's id,
 * names, avatar URL, age, type, sport type and career. Each field has a plain getter and setter,
 * and nothing is derived. No serialVersionUID is declared, so adding, removing or retyping a field
 * changes the computed one, and data written with the old field set no longer deserializes.
 */
package com.example.teacherapp.entity;

import java.io.Serializable;

/**
 * @ClassName: CoachOrderInfo
 *
 */
public class CoachOrderInfo implements Serializable{
     private String order_num;
    private String Course_name;
    private String school_address;
    private String unickname;
    private String uname;
    private String uurl;
    private String career;
    public String getOrder_num() {
        return order_num;
    }
    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }
    public String getCourse_name() {
        return Course_name;
    }
    /**
     * The field Course_name differs from the parameter only in letter case, so the assignment
     * needs no this.
     */
    public void setCourse_name(String course_name) {
        Course_name = course_name;
    }
    public String getSchool_address() {
        return school_address;
    }
    public void setSchool_address(String school_address) {
        this.school_address = school_address;
    }
    public int getUid() {
        return uid;
    }
    public void setUid(int uid) {
        this.uid = uid;
    }
    public String getUname() {
        return uname;
    }
    public void setUname(String uname) {
        this.uname = uname;
    }
    public String getUnickname() {
        return unickname;
    }
    public void setUnickname(String unickname) {
        this.unickname = unickname;
    }
    public long getUage() {
        return uage;
    }
    public void setUage(long uage) {
        this.uage = uage;
    }
    public String getUurl() {
        return uurl;
    }
    public void setUurl(String uurl) {
        this.uurl = uurl;
    }
    public int getUtype() {
        return utype;
    }
    public void setUtype(int utype) {
        this.utype = utype;
    }

    /**
     * uid, uage and utype read 0 when never set, and the string fields read null. No getter here
     * substitutes a default.
     */
    private int uid;
    private long uage;
    private int utype;//用户类型
    private String sporttype;
    public String getSporttype() {
        return sporttype;
    }
    public void setSporttype(String sporttype) {
        this.sporttype = sporttype;
    }

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }
}
