package com.torritix.callteacherlib.constant;

/**
 * Common Constant
 * @ClassName: CommonConstant
 */
public class CommonConstant {

    /**
	 * 用户版本标志
	 */
    public static final int USER_VERSION_TAG = 0x01;

	/**
	 * 教练版本
	 */
    public static final int COACHER_VERSION_TAG = 0x02;
}
