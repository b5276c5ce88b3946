/*
 * Keeps the logged-in user's profile, session key, login type and password in memory, mirrored in
 * the private preferences file "User". The profile is stored as Gson JSON under "userInfo". The
 * constructor and resetUser load the profile and fall back to an empty UserInfo, so getUserInfo is
 * not null after they return. The session key, login type and password are read lazily on first
 * get and written through on every set. Every access goes through BaseMApplication.getInstance(),
 * so the application must already be created.
 */
package com.torritix.callteacherlib.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.torritix.callteacherlib.entity.UserInfo;
import com.torritix.callteacherlib.tool.DebugLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 用户登陆数据管理器
 */
public class UserManager {
	/**
	 * ============================================== *本地缓存用户数据
	 * ===============================================
	 */

	/** 用户sessionKey */
	public static final String USER_SESSION_KEY = "session_key";
	/** 用户数据 */
	public static final String LOCAL_USER_INFO = "User";

	/** 本地缓存用户数据名称 */
	public static final String USER_INFO_KEY = "userInfo";

	/** 登录类型 */
	public static final String USER_LOGIN_TYPE_KEY = "loginType";

	/** 用户登录密码 */
	public static final String USER_PASSWORD_KEY = "passWord";

	/** 登录类型-手机 */
	public static final int LOGIN_TYPE_BY_PHONE = 0;
	/** 登录类型-微信 */
	public static final int LOGIN_TYPE_BY_WX = 1;
	/** 登录类型-QQ */
	public static final int LOGIN_TYPE_BY_QQ = 2;
	/**
	 * Created lazily by getIntance. The public constructor can still make separate instances,
	 * which share the same preferences file.
	 */
	private static UserManager intance;
	/** 用户实体 */
	private UserInfo mCurrentUser = null;

	/** 用户sessionKey */
	private String mUserSessionKey = null;

	/** 用户登录密码 */
	private String mUserPwd = null;

	/** 用户登录类型 */
	private int mUserLoginType = -1;

	/** 用户登录状态 */
	private boolean isLogined = false;

	public UserManager() {
		readUserFromLoacl();
		if (mCurrentUser == null) {
			mCurrentUser = new UserInfo();
		}
	}

	public static UserManager getIntance() {
		if (intance == null) {
			intance = new UserManager();
		}
		return intance;
	}

	/**
	 * 获取当前用户信息
	 * 
	 * @return UserInfo 当前用户实体
	 */
	public UserInfo getUserInfo() {
		return mCurrentUser;
	}

	/**
	 * 获取sessionKey
	 * 
	 * @return String 用户登录后的用户标识
	 */
	public String getUserSessionKey() {
		// Read from preferences while null. The stored default is "", which is also what remains
		// after ClearUser.
		if (mUserSessionKey == null) {
			mUserSessionKey = getLocalUserSessionKey();
		}
		return mUserSessionKey;
	}

	/**
	 * 这里有个顺序问题，1.起来的时候走初始化，重新加载mCurrentUser.2.退出的时候走的是ClearUser(),所以要重新加载
	 */
	public void resetUser() {
		readUserFromLoacl();
		if (mCurrentUser == null) {
			mCurrentUser = new UserInfo();
		}
	}

	/**
	 * 保存用户sessionKey
	 * 
	 * @param sessionKey
	 */
	public void saveUserSessionKey(String sessionKey) {
		mUserSessionKey = sessionKey;
		saveLocalUserSessionKey(sessionKey);
	}

	/**
	 * 清除用戶
	 */
	public void ClearUser() {
		mCurrentUser = null;
		mUserSessionKey = null;
		mUserLoginType = -1;
		mUserPwd = null;
		isLogined = false;
		SharedPreferences sp = BaseMApplication.getInstance().getApplicationContext()
				.getSharedPreferences(LOCAL_USER_INFO, Context.MODE_PRIVATE);
		try {
			SharedPreferences.Editor editor = sp.edit();
			// The empty profile string makes the following resetUser skip parsing and leave
			// mCurrentUser null, so it creates a fresh UserInfo.
			editor.putString(USER_INFO_KEY, "");
			editor.putString(USER_SESSION_KEY, "");
			editor.putInt(USER_LOGIN_TYPE_KEY, -1);
			// putString with null removes the key, so getUserLoginPwd later falls back to "".
			editor.putString(USER_PASSWORD_KEY, null);
			editor.commit();

			// 清除后重新加载，保证当前用户实体不为空
			resetUser();

		} catch (Exception e) {
			DebugLog.userLog("Volley", e.getMessage());
		}
	}

	/**
	 * 判断用户是否登录
	 * 
	 * @return boolean
	 */
	public boolean checkIsLogin() {
		// A uid of -1 counts as logged out.
		if (mCurrentUser != null && mCurrentUser.getUid() != -1) {
			return true;
		}
		return false;
	}

	
	/**
	 * 判断用户是否普通用户
	 * 
	 * @return boolean
	 */
	public boolean checkIsUserType() {
		// True only when a profile exists and its utype equals 3.
		if (mCurrentUser != null && mCurrentUser.getUtype() == 3) {
			return true;
		}
		return false;
	}

	/**
	 * 从本地读取用户
	 * 
	 */
	public void readUserFromLoacl() {
		SharedPreferences sp = BaseMApplication.getInstance().getApplicationContext()
				.getSharedPreferences(LOCAL_USER_INFO, Context.MODE_PRIVATE);
		String userInfo = sp.getString(USER_INFO_KEY, "");
		// An empty or missing string leaves mCurrentUser as it was. Invalid JSON is logged and
		// also leaves it unchanged.
		if (userInfo != null && !userInfo.equals("") ) {
			Gson gson = new Gson();
			Type userType = new TypeToken<UserInfo>() {
			}.getType();
			try {
				UserInfo user = gson.fromJson(userInfo, userType);
				mCurrentUser = user;
			} catch (Exception e) {
				DebugLog.userLog("Volley", e.getMessage());
			}

		}

	}

	/**
	 * 把用户json直接写到一个preference里
	 * 
	 * @param userInfo
	 */
	private void writeUserToLocal(UserInfo userInfo) {
		SharedPreferences sp = BaseMApplication.getInstance().getApplicationContext()
				.getSharedPreferences(LOCAL_USER_INFO, Context.MODE_PRIVATE);
		try {
			SharedPreferences.Editor editor = sp.edit();
			Gson gson = new Gson();
			String userStr = gson.toJson(userInfo);
			editor.putString(USER_INFO_KEY, userStr);
			editor.commit();
		} catch (Exception e) {
			DebugLog.userLog("Volley", e.getMessage());
		}
	}

	/**
	 * 从本地读取用户sessionKey
	 * 
	 */
	private String getLocalUserSessionKey() {
		SharedPreferences sp = BaseMApplication.getInstance().getApplicationContext()
				.getSharedPreferences(LOCAL_USER_INFO, Context.MODE_PRIVATE);
		return sp.getString(USER_SESSION_KEY, "");
	}

	/**
	 * 保存用户sessionKey
	 * 
	 */
	private void saveLocalUserSessionKey(String sessionKey) {
		SharedPreferences sp = BaseMApplication.getInstance().getApplicationContext()
				.getSharedPreferences(LOCAL_USER_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(USER_SESSION_KEY, sessionKey);
		editor.commit();
	}

	public void exitUser() {
		// 已登录的用户写入本地
		if (mCurrentUser != null && mCurrentUser.getUid() != -1) {
			writeUserToLocal(mCurrentUser);
		}
	}

	/**
	 * 更新用户信息
	 * 
	 */
	public void updateUser() {
		exitUser();
	}

	/**
	 * 设置用户登录类型
	 * 
	 */
	public void setUserLoginType(int loginType) {
		this.mUserLoginType = loginType;
		SharedPreferences sp = BaseMApplication.getInstance().getApplicationContext()
				.getSharedPreferences(LOCAL_USER_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(USER_LOGIN_TYPE_KEY, loginType);
		editor.commit();
	}

	/**
	 * 获取用户登录类型
	 * 
	 */
	public int getUserLoginType() {
		if (mUserLoginType == -1) {
			SharedPreferences sp = BaseMApplication.getInstance().getApplicationContext()
					.getSharedPreferences(LOCAL_USER_INFO, Context.MODE_PRIVATE);
			// A stored -1 or a missing key keeps the field at -1, so the next call reads
			// preferences again.
			mUserLoginType = sp.getInt(USER_LOGIN_TYPE_KEY, -1);
		}
		return mUserLoginType;
	}

	/**
	 * 保存用户登录密码
	 * 
	 * @param pwd
	 *            登录密码
	 */
	public void setUserLoginPwd(String pwd) {
		mUserPwd = pwd;
		SharedPreferences sp = BaseMApplication.getInstance().getApplicationContext()
				.getSharedPreferences(LOCAL_USER_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(USER_PASSWORD_KEY, pwd);
		editor.commit();
	}

	/**
	 * 获取用户登录密码
	 * 
	 * @return String 用户登录密码
	 */
	public String getUserLoginPwd() {
		if (mUserPwd == null) {
			SharedPreferences sp = BaseMApplication.getInstance().getApplicationContext()
					.getSharedPreferences(LOCAL_USER_INFO, Context.MODE_PRIVATE);
			// Cached after the first read; "" when nothing was stored.
			mUserPwd = sp.getString(USER_PASSWORD_KEY, "");
		}
		return mUserPwd;
	}

	/**
	 * @return 用户是否已经登录
	 */
	public boolean isLogined() {
		return isLogined;
	}

	/**
	 * 设置是否已经登录
	 */
	public void setIsLogined(boolean loginResult) {
			isLogined=loginResult;
	}

}
