/*
 * Server addresses: fixed real and debug hosts, plus request, encrypted request, upload and image
 * paths built from them by string concatenation. The non-final fields further down are never
 * assigned in this class, so they stay null or false until something at run time sets them.
 */
package com.torritix.callteacherlib.constant;

import java.io.File;

/**
 * @ClassName: ServerConstant
 *
 */
public class ServerConstant {
	
	/**
	 * 正式服务器 IP
	 */
	public static final String REAL_SERVER_IP = "http://203.0.113.10";

	/**
     * 调试服务器 IP
     */
	public static final String DEBUG_SERVER_IP = "http://192.168.0.200";
	
	/**
	 * 正式服务器 socket ip
	 */
	public static final String REAL_SOCKET_SERVER_IP = "203.0.113.10";

	/**
     * 本地调试服务器 socket ip
     */
	public static final String DEBUG_SOCKET_SERVER_IP = "192.168.0.200";
	
	/**
	 * 正式服务器路径
	 */
	public static final String REAL_REQUEST_BASE_PATH = REAL_SERVER_IP + "/coacher/api/flashapi.php?";
	
	/**
     * 本地调试服务器
     */
	public static final String DEBUG_REQUEST_BASE_PATH = DEBUG_SERVER_IP + "/coacher/api/flashapi.php?";
	
	/**
	 * 正式服务器加密请求路径
	 */
	public static final String REAL_REQUEST_BASE_PATH_ENCRYPT = REAL_SERVER_IP + "/coacher/api/flashapi2.php?";
	
	/**
     * 本地调试服务器加密请求路径
     */
	public static final String DEBUG_REQUEST_BASE_PATH_ENCRYPT = DEBUG_SERVER_IP + "/coacher/api/flashapi2.php?";
	
	/**
	 * 正式上传服务器地址
	 */
	public static final String REAL_UPLOAD_PATH = REAL_SERVER_IP + File
			.separator + "coacher/api/upload.php";
	
	/**
     * 本地调试上传服务器地址
     */
	public static final String DEBUG_UPLOAD_PATH = DEBUG_SERVER_IP + File
			.separator + "coacher/api/upload.php";
	
	/**
     * 正式加载图片路径
     */
	public static final String REAL_IMAGE_LOAD = REAL_SERVER_IP + "/coacher/data/upload/";

	/**
     * 本地加载服务器
     */
	public static final String DEBUG_IMAGE_LOAD = DEBUG_SERVER_IP + "/coacher/data/upload/";
	
	/**
     * 压缩图片路径
     */
	public static final String COMPRESS_PATH = "http://api.coachapp.example/thumb/d/";
    
    /**
     * Null until assigned at run time, like the other non-final fields in this class.
     */
    public static String KNOWLEDGE_PREPARE_CLASS_WEB_PATH;
    
    public static final String REAL_KNOWLEDGE_PREPARE_CLASS_DETAIL_PATH = "http://www.coachapp.example/index.php/Api/";

	/**
	 * socket 服务器ip
	 */
	public static String SOCKET_SERVER_IP;

    public static String UPLOAD_PATH;
    
    public static final String WIN_PARAM= "win_param";

    /**
     * Both request base paths above end in '?', so query parameters can be appended to either
     * without adding another separator.
     */
    public static String REQUEST_BASE_PATH;
    
    /**
     * A static boolean, so it reads false until assigned.
     */
    public static boolean IS_ENCRYPT;

	/**
	 * File.separator is '/' on Android, so this concatenation gives an ordinary URL path; the
	 * upload paths above are joined the same way.
	 */
	public static final String DEBUG_KNOWLEDGE_PREPARE_CLASS_DETAIL_PATH = "http://192.168.0.200"
			+ File.separator + "coacher/web/index.php/Api/";

}
