/*
 * Shared messaging constants: string filter and key names, socket timing and port values, and
 * short command codes. Every field is a static final primitive or String constant, so the compiler
 * inlines its value into any code that reads it, and that code keeps the old value until it is
 * rebuilt.
 */
package com.torritix.callteacherlib.constant;

/**
 * @ClassName: IM
 *
 */
public class IM {

	public static final String SOCKET_SERVER_CONNECT_FAILURE_FILTER = "socket_server_connect_failure";

	public static final String LOGIN_RECEIVER_FILTER = "loginResult";

	public static final String SEND_MSG_RESULT_FILTER = "send_msg_result";

	public static final String RECEIVE_MSG_RESULT_FILTER = "receive_msg_result";

	public static final String SEND_GROUP_MSG_RESULT_FILTER = "send_group_msg_result";

	public static final String RECEIVE_GROUP_MSG_RESULT_FILTER = "receive_group_msg_result";

	public static final String GROUP_INFO = "entity";
	
	/**
	 * 心跳包间隔时间（秒）
	 */
    public static final int HEART_BEAT_INTERNAL = 30;
    
    /**
     * 连接超时时间（毫秒）
     */
    public static final int CONNECT_TIMEOUT = 30000;
    
    /**
     * socket server port
     */
    public static final int PORT = 9005;
    
    /**
     * Short command codes; 3001 and 3002 here sit beside the receive codes 3011 and 3012 further
     * down.
     */
    public static final short CHAT_ABOUT_REQ = 3001;
    
    public static final short CHAT_GROUP_REQ = 3002;

	/**
	 * 30001 still fits in a short, whose maximum is 32767.
	 */
	public static final short CLIENT_TEST_SOCKET = 30001;

	public static final String GROUP_CHAT_TYPE = "group_chat_type";

	public static final short GROUP_CHAT_TYPE_OF_ACTION = 2;

	public static final short GROUP_CHAT_TYPE_OF_TRAINCLASS = 3;

	public static final short GROUP_CHAT_TYPE_OF_CLUB = 4;

	/**
	 * IM中的登录服务指令串
	 */
    public static final short CLIENT_COMMAND_LOGIN = 2000;
    
    /**
     * 接收即时消息包编号
     */
    public static final short CHAT_RECEIVE_SINGLE = 3011;
    
    public static final short CHAT_RECEIVE_GROUP = 3012;
}
