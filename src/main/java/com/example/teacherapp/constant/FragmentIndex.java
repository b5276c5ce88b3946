package com.example.teacherapp.constant;

/**
 * @ClassName: FragmentIndex
 * @Description: This is the list of the Fragment Index.
 *
 */
public class FragmentIndex {
	//home page fragment index
    public static final int HOME_PAGE_FRAGMENT_INDEX=0;
    //订单列表fragment 
    public static final int ORDERS_FRAGMENT_INDEX=1;
    //结果表fragment
    public static final int GRADE_TABLE_FRAGMENT_INDEX=2;
    //关于我的fragment
    public static final int ABOUT_ME_FRAGMENT_INDEX=3;
}
