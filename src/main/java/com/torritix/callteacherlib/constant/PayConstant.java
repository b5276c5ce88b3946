package com.torritix.callteacherlib.constant;

/**
 * @ClassName: PayConstant 支付类型
 *
 */
public class PayConstant {

	/**
	 * 微信支付
	 */
	public static final int WECHAT_PAY = 1;

	/**
	 * 支付宝
	 */
	public static final int ALIPAY = 2;

	/**
	 * 银联
	 */
	public static final int UNION_PAY = 3;
}
