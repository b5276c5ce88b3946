/*
 * Holds the four values of one API call; BaseStringRequest sends method, session_key and uid as
 * text, turning null into an empty string, and sends param as its Gson JSON form, so param may be
 * any object Gson can serialize.
 */
package com.torritix.callteacherlib.request;

import java.io.Serializable;

/**
 * 请求实体：接口方法名、sessionKey、用户id和方法参数
 * @ClassName: RequestEntity
 *
 */
public class RequestEntity implements Serializable {

	/** 接口方法名，如"GameCoacher.coacher_manageSchool" */
	private String method;

	/** 用户sessionKey，未登录时为"" */
	private String session_key;

	/** 用户id，未登录时为"" */
	private String uid;

	/** 方法参数，以Gson的JSON格式发送 */
	private Object param;

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getSession_key() {
		return session_key;
	}

	public void setSession_key(String session_key) {
		this.session_key = session_key;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public Object getParam() {
		return param;
	}

	public void setParam(Object param) {
		this.param = param;
	}
}
