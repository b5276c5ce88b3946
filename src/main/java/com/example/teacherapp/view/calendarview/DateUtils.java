package com.example.teacherapp.view.calendarview;

/**
 * 日历的日期计算。Months are 0-based as in java.util.Calendar (0 = January, 11 = December),
 * the way MonthDateView keeps them.
 */
public class DateUtils {

    /**
     * 获取某月的天数
     *
     * @param year  the year, for example 2016
     * @param month 0-based month
     * @return 28 to 31; February has 29 days in leap years
     */
    public static int getMonthDays(int year, int month) {
        switch (month) {
            case 1:
                return isLeapYear(year) ? 29 : 28;
            case 3:
            case 5:
            case 8:
            case 10:
                return 30;
            default:
                return 31;
        }
    }

    /**
     * 获取某月第一天是星期几
     *
     * @param year  the year, for example 2016
     * @param month 0-based month
     * @return the weekday of the 1st as in Calendar.DAY_OF_WEEK: 1 = Sunday ... 7 = Saturday
     */
    public static int getFirstDayWeek(int year, int month) {
        // Zeller's congruence for the Gregorian calendar, with January and February counted as
        // months 13 and 14 of the previous year. h is 0 for Saturday, 1 for Sunday, ...
        int m = month + 1;
        int y = year;
        if (m < 3) {
            m += 12;
            y -= 1;
        }
        int k = y % 100;
        int j = y / 100;
        int h = (1 + (13 * (m + 1)) / 5 + k + k / 4 + j / 4 + 5 * j) % 7;
        // Shift so that Sunday is 1 and Saturday is 7.
        return (h + 6) % 7 + 1;
    }

    private static boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }
}
