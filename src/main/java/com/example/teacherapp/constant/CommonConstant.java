package com.example.teacherapp.constant;

/**
 * @ClassName: CommonConstant
 * @Description:The general constant
 *
 */
public class CommonConstant {
	
	//This is the constant of the login in.
	public static final int WX_OF_USER_LOGIN_TYPE=1;//微信用户登录
    /**
     * Login type codes. Each of the four values must stay distinct.
     */
    public static final int QQ_OF_USER_LOGIN_TYPE=2;//QQ用户登录
    public static final int WX_OF_COACHER_LOGIN_TYPE=3;//教练微信登录
    public static final int QQ_OF_COACHER_LOGIN_TYPE=4;//教练QQ登录
	
	

	
	
}
