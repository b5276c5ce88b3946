package com.torritix.callteacherlib.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具，时间戳单位都为秒
 * @ClassName: TimeTools
 *
 */
public class TimeTools {

	/** 未指定格式时使用的日期格式 */
	private static final String DEFAULT_FORMAT = "yyyy-MM-dd";

	/**
	 * 时间戳转换为日期字符串
	 * @param seconds 时间戳（秒）
	 * @param format 日期格式，为null或空时使用"yyyy-MM-dd"
	 * @return 日期字符串，时间戳为空时返回""
	 */
	public static String timeStamp2Date(String seconds, String format) {
		if (TextUtils.isEmpty(seconds) || "null".equals(seconds)) {
			return "";
		}
		if (TextUtils.isEmpty(format)) {
			format = DEFAULT_FORMAT;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date(Long.parseLong(seconds) * 1000));
	}

	/**
	 * 日期字符串转换为时间戳
	 * @param date 日期字符串
	 * @param format 日期格式
	 * @return 时间戳（秒），无法解析时返回""
	 */
	public static String date2TimeStamp(String date, String format) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			return String.valueOf(sdf.parse(date).getTime() / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 日期字符串转换为时间戳
	 * @param date 日期字符串
	 * @param format 日期格式
	 * @return 时间戳（秒），无法解析时返回0
	 */
	public static long date2TimeStampLong(String date, String format) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			return sdf.parse(date).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 当前日期，格式"yyyy-MM-dd"
	 * @return String
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat(DEFAULT_FORMAT).format(new Date());
	}

	/**
	 * 当前时间戳
	 * @return 秒
	 */
	public static long timeStampLong() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * 根据出生日期计算周岁
	 * @param birthSeconds 出生日期时间戳（秒）
	 * @return 年龄
	 */
	public static int getAge(long birthSeconds) {
		Calendar birth = Calendar.getInstance();
		birth.setTimeInMillis(birthSeconds * 1000);
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// 今年的生日还没到时减一岁
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
						&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}

	/**
	 * 时间是否已经过去
	 * @param seconds 时间戳（秒）
	 * @return 早于当前时间时返回true
	 */
	public static boolean checkTimeIsPass(long seconds) {
		return seconds < timeStampLong();
	}
}
