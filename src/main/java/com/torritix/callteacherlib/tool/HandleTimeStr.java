/*
 * Turns a weekday|start|end string into readable text, returning an empty string for null or badly
 * formed input.
 */
package com.torritix.callteacherlib.tool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HandleTimeStr {
	
	private static String []weekday = {"星期一","星期二","星期三","星期四","星期五","星期六","星期日"};
	
	//字符串标准格式
	//"1|04:00|20:00"
	
	/**
	 * 处理"可预约时间"后面显示的值
	 * @param s
	 * @return 处理后的字符串
	 */
	public static String handleMyTimeStr(String s)
	{
			String res="";
		
	
		if(s!=null){
			
			if(checkStr(s)){
				String[] time = s.split("\\|");
				// Example: "3|08:30|12:00" gives w = 3, so weekday[2] and "星期三 08:30 至 12:00".
				int w = Integer.parseInt(time[0]);
				// 星期取值1-7，对应数组下标0-6
				res = new StringBuffer().append(weekday[w - 1]).append(" ").append(time[1]).append(" 至 ").append(time[2]).toString();
			}
		}
		
		
		return res;
	}
	
	/**
	 * Whole-string match; the leading digit 1–7 keeps the index w - 1 inside the seven-entry
	 * array.
	 */
	public static boolean checkStr(String s)           
	{           
	//		       "1|04:00|20:00"
	    String parten = "^([1-7]\\|[0-2][0-9]:[0-5][0-9]\\|[0-2][0-9]:[0-5][0-9])$";           
	    Pattern pat = Pattern.compile(parten);           
	    Matcher mat = pat.matcher(s);           
	    return mat.matches();           
	} 
}
