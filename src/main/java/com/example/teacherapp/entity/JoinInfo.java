/*
 * Plain holder for one record linking a uid to a competition. It carries names, an avatar URL, a
 * sign-up photo, a time, a game type and three extra picture fields. Each field has a bare getter
 * and setter; only getSignup_photo replaces null, returning an empty string. Unlike GamePhoto and
 * GameResult, the class is not Serializable, so it cannot be put in a Serializable extra or
 * written by ObjectOutputStream as it stands.
 */
package com.example.teacherapp.entity;

/**
 * @ClassName: JoinInfo
 *
 */
public class JoinInfo {
    /**
     * sys_id, competition_sys_id and competition_id are three separate int fields. Each reads 0
     * until it is set.
     */
    private int sys_id;

    public String getUurl() {
        return uurl;
    }

    public void setUurl(String uurl) {
        this.uurl = uurl;
    }

    public int getSys_id() {
        return sys_id;
    }

    public void setSys_id(int sys_id) {
        this.sys_id = sys_id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getCompetition_id() {
        return competition_id;
    }

    public void setCompetition_id(int competition_id) {
        this.competition_id = competition_id;
    }

    public String getOname() {
        return oname;
    }

    public void setOname(String oname) {
        this.oname = oname;
    }

    public String getSignup_photo() {
        // Returning an empty string instead of null lets callers compare or concatenate the value
        // without a null check.
        return signup_photo==null?"":signup_photo;
    }

    public void setSignup_photo(String signup_photo) {
        this.signup_photo = signup_photo;
    }

    public String getOtime() {
        return otime;
    }

    public void setOtime(String otime) {
        this.otime = otime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUnickname() {
        return unickname;
    }

    public void setUnickname(String unickname) {
        this.unickname = unickname;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    private int uid;
    private int competition_sys_id;
    private int competition_id;
    private String oname;
    private String signup_photo;
    /**
     * otime stays a string here; nothing in this class parses it.
     */
    private String otime;
    private String username;
    private String unickname;
    private String uname;
    private String uurl;

    public int getCompetition_sys_id() {
        return competition_sys_id;
    }

    public void setCompetition_sys_id(int competition_sys_id) {
        this.competition_sys_id = competition_sys_id;
    }

    public String getGametype() {
        return gametype;
    }

    public void setGametype(String gametype) {
        this.gametype = gametype;
    }

    public String getOther_pic_1() {
        return other_pic_1;
    }

    public void setOther_pic_1(String other_pic_1) {
        this.other_pic_1 = other_pic_1;
    }

    public String getOther_pic_2() {
        return other_pic_2;
    }

    public void setOther_pic_2(String other_pic_2) {
        this.other_pic_2 = other_pic_2;
    }

    public String getOther_pic_3() {
        return other_pic_3;
    }

    public void setOther_pic_3(String other_pic_3) {
        this.other_pic_3 = other_pic_3;
    }

    private String gametype;
    /**
     * The three extra picture getters return null when unset, unlike getSignup_photo.
     */
    private String other_pic_1;
    private String other_pic_2;
    private String other_pic_3;
}
