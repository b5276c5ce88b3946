/*
 * Turns the logged-in user's info into one of the four review-state constants below.
 */
package com.example.teacherapp.tool;

import android.content.Context;
import android.text.TextUtils;

import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.entity.UserInfo;

public class CheckUtype {
	//审核状态：0为未认证，1为认证中，2为认证成功，3为认证失败 
	
	/**
	 * 未认证
	 */
	public static final int UNAUTH = 0;
	
	/**
	 * 认证中
	 */
	public static final int AUTHING = 1;
	
	/**
	 * 认证成功
	 */
	public static final int AUTHED = 2;
	
	/**
	 * 认证失败
	 */
	public static final int AUTHFAIL = 3;
	
	/**
	 * Checks run in a fixed order: non-empty applyto_info gives AUTHFAIL whatever the other fields
	 * are; otherwise utype 0 with apply 0 gives UNAUTH, utype 0 with any other apply gives
	 * AUTHING, and any non-zero utype gives AUTHED. Example: utype 0, apply 5, no info gives
	 * AUTHING.
	 */
	public static int uTypeIsZero(Context mcontext){
		UserInfo info = UserManager.getIntance().getUserInfo();
		int utype=info.getUtype();
		int apply=info.getApplyto();
		int state=AUTHED;
		if(info.getApplyto_info()!=null&&!TextUtils.isEmpty(info.getApplyto_info())){
			state=AUTHFAIL;
		}else if(utype==0&&apply==0){
			state=UNAUTH;
		}else if(utype==0&&apply!=0){
			state=AUTHING;
		}else{
			state=AUTHED;
		}
		return state;
	}
}
