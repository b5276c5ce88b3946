/*
 * Holds a user's profile: account and login data, contact details, body measures, verification
 * flags, third-party login ids, clubs, id card data and location, all as plain fields with getters
 * and setters. Only getSignature replaces null, with ""; every other getter returns the field as
 * stored. clone() gives a shallow copy through Object.clone, and since every instance field is a
 * primitive or an immutable String, setters called on the copy never change the original.
 */
package com.torritix.callteacherlib.entity;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, the id used by Java serialization is computed from the class
 * shape, so adding, removing or retyping fields makes instances serialized earlier fail to read
 * back. Implementing Cloneable is what lets Object.clone in clone() succeed instead of throwing.
 */
public class UserInfo implements Serializable, Cloneable {

    /**
     * 教练认证
     */
    public static final int COACHER_OF_AUTH_TYPE = 1;
    /**
     * 机构认证
     */
    public static final int ORGANIZATION_OF_AUTH_TYPE = 2;

    /**
     * Starts at -1, so a freshly built object reads -1 until setUid is called; the other int
     * fields start at 0, and sms_num and applyto set 0 explicitly.
     */
    private int uid = -1;
    private String uname;//用户名
    private String unickname;//昵称
    /**
     * Age is held as a long, unlike the int height and weight, and no conversion is done here.
     */
    private long uage;//年龄
    private int hight;//身高
    private int wight;//体重
    private int usex;//性别 0:女 1:男
    private String upwd;//密码
    private String uurl;//头像图片路径 QQ图片，微信图片
    private String uemail;//电子邮箱
    private String uphone;//手机号码
    private int uscore;//积分
    /**
     * Any int is accepted; no method here checks it against the listed codes.
     */
    private int utype;//用户类型 0:惜跑者 1:教练  2：会员 3：商户会员 4 平台运营 5 财务 6客服
    private int uisremberpwd;//是否记住密码，0：不记住密码；1：记住密码
    private String uotherid;//其他帐号唯一标示字符串
    private String uotherimg;//其他帐号图像路径
    /**
     * Stored and returned as a raw string; no method here parses it.
     */
    private String applyto_info;//扩展 applyto_info

    public String getApplyto_info() {
        return applyto_info;
    }

    public void setApplyto_info(String applyto_info) {
        this.applyto_info = applyto_info;
    }

    private int uvip;
    private int ulove;
    private String ulevel;//用户等级
    private String udetailinfo;//擅长运动
    private String uposition;//上课地点
    /**
     * These flags are plain ints with no range check, so any value passed to their setters is
     * stored as given.
     */
    private int isphonechecked;//是否通过了手机验证 0:未验证 1：已验证 默认为 0
    private int isemailchecked;//是否通过了邮箱验证 0:未验证  1：已验证 默认为0
    private int isidcardchecked;//身份证是否审核 0：未审核 1：已审核 2:审核不通过 默认为0
    private String uinvitecode;//我的邀请码
    private String uincome;//收入
    private String ujoblevel;//职务
    private String uvideosurl;//视频地址
    /**
     * Public, unlike every other instance field, so it can be read or replaced directly as well as
     * through getUinterests and setUinterests.
     */
    public String uinterests;//教育经历


    private String gps_address;//	地址
    private String cover; // 封面

    /**
     * The capitalised name differs from the setter's parameter, so setSignature assigns it without
     * this.
     */
    private String Signature;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getGps_address() {
        return gps_address;
    }

    public void setGps_address(String gps_address) {
        this.gps_address = gps_address;
    }

    public String getSignature() {
        return Signature == null ? "" : Signature;
    }

    public void setSignature(String signature) {
        Signature = signature;
    }

    private String send_sms_setting;  //	是否开启短信提醒 (null：没开启  On 开启)


    /**
     * Returns the raw value; compare it with equals, since null is a valid stored value here.
     */
    public String getSend_sms_setting() {
        return send_sms_setting;
    }

    public void setSend_sms_setting(String send_sms_setting) {
        this.send_sms_setting = send_sms_setting;
    }

    private String realname;//用户昵称

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    /**
     * The explicit 0 matches the int default and only makes the starting count visible.
     */
    private int sms_num = 0;// 微信提醒短信条数

    public int getSms_num() {
        return sms_num;
    }

    public void setSms_num(int sms_num) {
        this.sms_num = sms_num;
    }

    /**
     * 认证类型{0:未认证 1:教练认证(教练认证中) 2: 机构认证(机构认证中)}
     */
    private int applyto = 0;

    /**
     * The codes returned here line up with COACHER_OF_AUTH_TYPE (1) and ORGANIZATION_OF_AUTH_TYPE
     * (2) above, so callers can compare against those constants; 0 is the initial value.
     */
    public int getApplyto() {
        return applyto;
    }

    public void setApplyto(int applyto) {
        this.applyto = applyto;
    }

    /**
     * Each provider's login data is kept as separate plain strings; nothing here copies values
     * between these fields and uotherid or uotherimg.
     */
    private String wxopenid;//	微信唯一id
    private String wxnickname;//	微信昵称
    private String wxheadimgurl;//	微信提供的avatar头像路径

    public String getWxopenid() {
        return wxopenid;
    }

    public void setWxopenid(String wxopenid) {
        this.wxopenid = wxopenid;
    }

    public String getWxnickname() {
        return wxnickname;
    }

    public void setWxnickname(String wxnickname) {
        this.wxnickname = wxnickname;
    }

    public String getWxheadimgurl() {
        return wxheadimgurl;
    }

    public void setWxheadimgurl(String wxheadimgurl) {
        this.wxheadimgurl = wxheadimgurl;
    }


    private String qqopenid;//	QQ唯一id
    private String qqnickname;//	QQ昵称
    private String qqfigureurl;//	QQ提供的头像图片url

    public String getQqopenid() {
        return qqopenid;
    }

    public void setQqopenid(String qqopenid) {
        this.qqopenid = qqopenid;
    }

    public String getQqnickname() {
        return qqnickname;
    }

    public void setQqnickname(String qqnickname) {
        this.qqnickname = qqnickname;
    }

    public String getQqfigureurl() {
        return qqfigureurl;
    }

    public void setQqfigureurl(String qqfigureurl) {
        this.qqfigureurl = qqfigureurl;
    }

    private String clubs; // 所属会所id   "#000#111#"

    public String getClubs() {
        return clubs;
    }

    public void setClubs(String clubs) {
        this.clubs = clubs;
    }


    /**
     * Both values are single strings; nothing in this class splits them, so callers handle the
     * pipe separator themselves.
     */
    private String idcard; // 身份证号码 姓名中间使用|分割（名字|身份证）
    private String idcardimages; // 身份证照片url   | 符分割

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getIdcardimages() {
        return idcardimages;
    }

    public void setIdcardimages(String idcardimages) {
        this.idcardimages = idcardimages;
    }

    /**
     * 最终登录地址
     */
    private String longitude;
    /**
     * Kept as strings and returned as stored, so they are null until set; TrainClass, by contrast,
     * reports "0" for missing coordinates.
     */
    private String latitude;

    public String getUinterests() {
        return uinterests;
    }

    public void setUinterests(String uinterests) {
        this.uinterests = uinterests;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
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

    public int getHight() {
        return hight;
    }

    public void setHight(int hight) {
        this.hight = hight;
    }

    public int getWight() {
        return wight;
    }

    public void setWight(int wight) {
        this.wight = wight;
    }

    public int getUsex() {
        return usex;
    }

    public void setUsex(int usex) {
        this.usex = usex;
    }

    public String getUpwd() {
        return upwd;
    }

    public void setUpwd(String upwd) {
        this.upwd = upwd;
    }

    public String getUurl() {
        return uurl;
    }

    public void setUurl(String uurl) {
        this.uurl = uurl;
    }

    public String getUemail() {
        return uemail;
    }

    public void setUemail(String uemail) {
        this.uemail = uemail;
    }

    public String getUphone() {
        return uphone;
    }

    public void setUphone(String uphone) {
        this.uphone = uphone;
    }

    public int getUscore() {
        return uscore;
    }

    public void setUscore(int uscore) {
        this.uscore = uscore;
    }

    public int getUtype() {
        return utype;
    }

    public void setUtype(int utype) {
        this.utype = utype;
    }

    public int getUisremberpwd() {
        return uisremberpwd;
    }

    public void setUisremberpwd(int uisremberpwd) {
        this.uisremberpwd = uisremberpwd;
    }

    public String getUotherid() {
        return uotherid;
    }

    public void setUotherid(String uotherid) {
        this.uotherid = uotherid;
    }

    public String getUotherimg() {
        return uotherimg;
    }

    public void setUotherimg(String uotherimg) {
        this.uotherimg = uotherimg;
    }

    public int getUvip() {
        return uvip;
    }

    public void setUvip(int uvip) {
        this.uvip = uvip;
    }

    public int getUlove() {
        return ulove;
    }

    public void setUlove(int ulove) {
        this.ulove = ulove;
    }

    public String getUlevel() {
        return ulevel;
    }

    public void setUlevel(String ulevel) {
        this.ulevel = ulevel;
    }

    public String getUdetailinfo() {
        return udetailinfo;
    }

    public void setUdetailinfo(String udetailinfo) {
        this.udetailinfo = udetailinfo;
    }

    public String getUposition() {
        return uposition;
    }

    public void setUposition(String uposition) {
        this.uposition = uposition;
    }

    public int getIsphonechecked() {
        return isphonechecked;
    }

    public void setIsphonechecked(int isphonechecked) {
        this.isphonechecked = isphonechecked;
    }

    public int getIsemailchecked() {
        return isemailchecked;
    }

    public void setIsemailchecked(int isemailchecked) {
        this.isemailchecked = isemailchecked;
    }

    public int getIsidcardchecked() {
        return isidcardchecked;
    }

    public void setIsidcardchecked(int isidcardchecked) {
        this.isidcardchecked = isidcardchecked;
    }

    public String getUinvitecode() {
        return uinvitecode;
    }

    public void setUinvitecode(String uinvitecode) {
        this.uinvitecode = uinvitecode;
    }

    public String getUincome() {
        return uincome;
    }

    public void setUincome(String uincome) {
        this.uincome = uincome;
    }

    public String getUjoblevel() {
        return ujoblevel;
    }

    public void setUjoblevel(String ujoblevel) {
        this.ujoblevel = ujoblevel;
    }

    public String getUvideosurl() {
        return uvideosurl;
    }

    public void setUvideosurl(String uvideosurl) {
        this.uvideosurl = uvideosurl;
    }

    /**
     * Overrides Object.clone with a UserInfo return type. super.clone copies every field value
     * into a new object without running a constructor; because the class is Cloneable the call
     * does not throw, but callers still have to handle the declared checked exception.
     */
    @Override
    public UserInfo clone() throws CloneNotSupportedException {

        return (UserInfo) super.clone();
    }
}
