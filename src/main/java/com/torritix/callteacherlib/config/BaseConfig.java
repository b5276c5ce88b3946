package com.torritix.callteacherlib.config;

/**
 * 基本配置，设置对应的密钥等
 * @ClassName: BaseConfig
 *
 */
public class BaseConfig {
	
	/**
	 * 是否开启debug
	 */
	public static boolean DEBUG = true;

	/**
	 * 加密解密密码(注意此值必须和服务器端一致)
     */
	public static String ENCRYPTION_KEY = "AAAAAAAAAAAAAAAA";

}
