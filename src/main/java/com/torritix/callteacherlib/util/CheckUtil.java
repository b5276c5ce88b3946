/*
 * Static checks for user input: phone numbers and passwords by whole-string regex, Chinese ID
 * numbers by length, digits, birth date, region code and check character, plus the current user's
 * invite code with null turned into an empty string.
 */
package com.torritix.callteacherlib.util;

import com.torritix.callteacherlib.base.UserManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 输入校验工具
 * @ClassName: CheckUtil
 *
 */
public class CheckUtil {

	/** 手机号码：1开头，第二位3-9，共11位数字 */
	private static final String MOBILE_REGEX = "1[3-9]\\d{9}";

	/** 密码：字母开头，只包含字母、数字和下划线 */
	private static final String PASSWORD_REGEX = "[a-zA-Z]\\w*";

	/** 身份证前两位的省级行政区代码 */
	private static final List<String> ID_CARD_AREA_CODES = Arrays.asList("11", "12", "13", "14", "15",
			"21", "22", "23", "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46",
			"50", "51", "52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91");

	/** 18位身份证前17位的加权因子 */
	private static final int[] ID_CARD_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

	/** 18位身份证校验码，下标为加权和模11 */
	private static final String ID_CARD_CHECK_CODES = "10X98765432";

	/**
	 * 是否为手机号码
	 * @param phone
	 * @return boolean
	 */
	public static boolean isMobile(String phone) {
		return isMobileNO(phone);
	}

	/**
	 * 是否为手机号码，null返回false
	 * @param phone
	 * @return boolean
	 */
	public static boolean isMobileNO(String phone) {
		// matches needs the whole string to fit, so "13812345678" passes while a twelve-digit
		// string or one with spaces fails.
		return phone != null && phone.matches(MOBILE_REGEX);
	}

	/**
	 * 密码是否以字母开头且只包含字母、数字和下划线（长度由调用者检查）
	 * @param pwd
	 * @return boolean
	 */
	public static boolean verifyPassWord(String pwd) {
		return pwd != null && pwd.matches(PASSWORD_REGEX);
	}

	/**
	 * 校验15位或18位身份证号码
	 * @param idCard 身份证号码
	 * @return 合法时返回""，否则返回错误信息
	 * @throws ParseException 出生日期无法解析
	 */
	public static String IDCardValidate(String idCard) throws ParseException {
		// Upper-casing lets a lowercase x as the last character match the 'X' check code; a null
		// argument throws NullPointerException.
		String id = idCard.trim().toUpperCase();
		if (id.length() != 15 && id.length() != 18) {
			return "身份证号码长度应该为15位或18位";
		}
		// 15位号码的出生年份只有两位，补上"19"后与18位号码的前17位格式相同
		String body = id.length() == 18 ? id.substring(0, 17) : id.substring(0, 6) + "19" + id.substring(6);
		if (!body.matches("\\d+")) {
			return "身份证15位号码都应为数字，18位号码除最后一位外都应为数字";
		}

		// For the body "11010519491231002" the birthday is "19491231", characters 6 to 13.
		String birthday = body.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		Date birthDate = format.parse(birthday);
		// The format parses leniently, so "19490231" rolls over to 3 March and formats back as
		// "19490303"; this round trip rejects such dates.
		if (!format.format(birthDate).equals(birthday)) {
			return "身份证出生日期无效";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(birthDate);
		if (calendar.get(Calendar.YEAR) < 1900 || birthDate.after(new Date())) {
			return "身份证出生日期不在有效范围";
		}

		if (!ID_CARD_AREA_CODES.contains(body.substring(0, 2))) {
			return "身份证地区编码错误";
		}

		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < ID_CARD_WEIGHTS.length; i++) {
				sum += (body.charAt(i) - '0') * ID_CARD_WEIGHTS[i];
			}
			// The weighted sum mod 11 picks the expected last character, e.g. a sum of 189 gives
			// 189 % 11 = 2 and so requires "X"; 15-digit numbers skip this step.
			if (id.charAt(17) != ID_CARD_CHECK_CODES.charAt(sum % 11)) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		return "";
	}

	/**
	 * 当前用户的邀请码，没有时返回""
	 * @return String
	 */
	public static String getUserInviteCode() {
		String code = UserManager.getIntance().getUserInfo().getUinvitecode();
		return code == null ? "" : code;
	}
}
