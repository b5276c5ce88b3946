package com.example.teacherapp.view.calendarview;

/**
 * 有课的日期，MonthDateView在这些日期上画标记圆点。
 * month is 1-based (1 = January), unlike the 0-based months MonthDateView keeps internally.
 */
public class WorkDate {
    public int year;
    public int month;
    public int day;

    public WorkDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
