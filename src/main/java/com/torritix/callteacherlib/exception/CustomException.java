package com.torritix.callteacherlib.exception;

/**
 * 自定义异常
 * @ClassName: CustomException
 *
 */
public class CustomException extends Exception {

	public CustomException(String message) {
		super(message);
	}
}
