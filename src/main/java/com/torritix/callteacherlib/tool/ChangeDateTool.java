/*
 * Formats a timestamp relative to the current day: same-year times become "今天 HH:mm", "昨天 HH:mm"
 * or "M月d日 HH:mm", and other years the full date. Today's midnight comes from
 * TimeTools.date2TimeStamp and is treated as seconds. ChangeDate takes seconds and
 * convertLongToTimeWithTwenty milliseconds; otherwise both follow the same steps.
 */
package com.torritix.callteacherlib.tool;

import com.torritix.callteacherlib.util.TimeTools;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ChangeDateTool {
	/**
	 * One day in seconds; the millisecond method multiplies it by 1000.
	 */
	private static long MS_24 = 86400;
	/**
	 * 将unix时间戳(秒)转换为今天、昨天等时间描述
	 * 
	 * @param times
	 * @return
	 */
	public static String ChangeDate(long times) {
		// Today's year, month and day are read before the same Calendar is moved to the given
		// time.
		Calendar myCalendar = Calendar.getInstance();
		int currentYear = myCalendar.get(Calendar.YEAR);
		int currentMonth = myCalendar.get(Calendar.MONTH) + 1;
		int today = myCalendar.get(Calendar.DAY_OF_MONTH);
		myCalendar.setTimeInMillis(times * 1000);
		int year = myCalendar.get(Calendar.YEAR);
		int month = myCalendar.get(Calendar.MONTH) + 1;
		int oldday = myCalendar.get(Calendar.DAY_OF_MONTH);
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
		String zerotime = currentYear +"-"+(currentMonth)+"-"+today+" 00:00:00";
		String time3 = TimeTools.date2TimeStamp(zerotime, "yyyy-MM-dd HH:mm:ss");
		// Throws NumberFormatException if TimeTools returns text that is not a whole number.
		long zerojinri = Long.parseLong(time3);
		if (currentYear == year) {
			if (zerojinri<=times) {
				return "今天 "+sdf2.format(myCalendar.getTime());
			}else if ((zerojinri-times)<MS_24 ) {
				return "昨天 "+sdf2.format(myCalendar.getTime());
			}else {
				return month+ "月"+ oldday+ "日 "+sdf2.format(myCalendar.getTime());
			}
		} else  if(currentMonth==1 && today==1 && month==12 && oldday==31){
			return "昨天 "+myCalendar.get(Calendar.HOUR_OF_DAY)+"："+myCalendar.get(Calendar.MINUTE);
		}else {
			return sdf1.format(myCalendar.getTime());
		}
	}

    /***
     * 将long毫秒数转换为今天、昨天等时间描述
     *
     * @param times
     * @return
     */
    public static String convertLongToTimeWithTwenty(long times) {

        Calendar myCalendar = Calendar.getInstance();

        //今年，年
        int currentYear = myCalendar.get(Calendar.YEAR);
        //今年，月 从0开始
        int currentMonth = myCalendar.get(Calendar.MONTH) + 1;
        //今天
        int today = myCalendar.get(Calendar.DAY_OF_MONTH);

        myCalendar.setTimeInMillis(times);
        int year = myCalendar.get(Calendar.YEAR);
        int month = myCalendar.get(Calendar.MONTH) + 1;
        int oldday = myCalendar.get(Calendar.DAY_OF_MONTH);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        String zerotime = currentYear + "-" + (currentMonth)
                + "-" + today + " 00:00:00";
        String time3 = TimeTools.date2TimeStamp(zerotime, "yyyy-MM-dd HH:mm:ss");
        // Scaled to milliseconds to compare with times.
        long zerojinri = Long.parseLong(time3) * 1000;
        if (currentYear == year) {
            if (zerojinri <= times) {
                return "今天 " + timeFormat.format(myCalendar.getTime());
            } else if ((zerojinri - times) < MS_24 * 1000) {
                return "昨天 " + timeFormat.format(myCalendar.getTime());
            } else {
                return month + "月" + oldday + "日 " + timeFormat.format(myCalendar.getTime());
            }
        } else if (currentMonth == 1 && today == 1 && month == 12 && oldday == 31) {
            // 12月31 1月1日，特殊情况
            int hour = myCalendar.get(Calendar.HOUR_OF_DAY);
            int minute = myCalendar.get(Calendar.MINUTE);
            return "昨天 " + hour + "：" + minute;
        } else {
            return dateFormat.format(myCalendar.getTime());
        }
    }

}
