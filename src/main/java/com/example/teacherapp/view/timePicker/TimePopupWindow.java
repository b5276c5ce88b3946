package com.example.teacherapp.view.timePicker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torritix.teacherapp.R;
import com.example.teacherapp.view.calendarview.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器：从屏幕底部弹出的滚轮，选择年月日（Type.ALL时还有时、分），点“确定”后回调所选时间。
 * Years run from the range given to setRange. The day wheel follows the chosen month, so
 * February has 29 days in leap years.
 */
public class TimePopupWindow extends PopupWindow implements View.OnClickListener {

    /** Which wheels are shown. */
    public enum Type {
        /** Year, month, day, hour and minute. */
        ALL,
        /** Year, month and day; the reported time is midnight of that day. */
        YEAR_MONTH_DAY
    }

    private final Type type;
    private final WheelView wvYear;
    private final WheelView wvMonth;
    private final WheelView wvDay;
    private final WheelView wvHours;
    private final WheelView wvMins;

    private int startYear = 1990;
    private int endYear = 2100;
    /** The date last given to setTime, null for now. */
    private Date time;

    private OnTimeSelectListener timeSelectListener;

    public TimePopupWindow(Context context, Type type) {
        super(context);
        this.type = type;
        View rootView = LayoutInflater.from(context).inflate(R.layout.pw_time, null);
        rootView.findViewById(R.id.btnSubmit22).setOnClickListener(this);
        rootView.findViewById(R.id.btnCancel).setOnClickListener(this);

        wvYear = (WheelView) rootView.findViewById(R.id.year);
        wvMonth = (WheelView) rootView.findViewById(R.id.month);
        wvDay = (WheelView) rootView.findViewById(R.id.day);
        wvHours = (WheelView) rootView.findViewById(R.id.hour);
        wvMins = (WheelView) rootView.findViewById(R.id.min);
        wvYear.setLabel("年");
        wvMonth.setLabel("月");
        wvDay.setLabel("日");
        wvHours.setLabel("时");
        wvMins.setLabel("分");
        wvYear.setAdapter(new NumericWheelAdapter(startYear, endYear));
        wvMonth.setAdapter(new NumericWheelAdapter(1, 12));
        wvMonth.setCyclic(true);
        wvDay.setCyclic(true);
        wvHours.setAdapter(new NumericWheelAdapter(0, 23));
        wvHours.setCyclic(true);
        wvMins.setAdapter(new NumericWheelAdapter(0, 59));
        wvMins.setCyclic(true);
        if (type == Type.YEAR_MONTH_DAY) {
            wvHours.setVisibility(View.GONE);
            wvMins.setVisibility(View.GONE);
        }
        // The number of days follows the year and month.
        OnWheelChangedListener daysUpdater = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        wvYear.addChangingListener(daysUpdater);
        wvMonth.addChangingListener(daysUpdater);

        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background lets a touch outside the window dismiss it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setAnimationStyle(android.R.style.Animation_InputMethod);
        setTime(new Date());
    }

    /**
     * Turns the wheels to date, or to now when date is null. A year outside the range is shown
     * as the nearest year of the range.
     */
    public void setTime(Date date) {
        time = date;
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        wvYear.setCurrentItem(Math.max(startYear, Math.min(endYear, calendar.get(Calendar.YEAR))) - startYear);
        wvMonth.setCurrentItem(calendar.get(Calendar.MONTH));
        updateDays();
        wvDay.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        wvHours.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        wvMins.setCurrentItem(calendar.get(Calendar.MINUTE));
    }

    /**
     * Sets the years the year wheel offers, from startYear to endYear inclusive, and turns the
     * wheels again to the date last given to setTime.
     */
    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
        wvYear.setAdapter(new NumericWheelAdapter(startYear, endYear));
        setTime(time);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    /**
     * Shows the window with the wheels turned to date.
     */
    public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
        setTime(date);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit22 && timeSelectListener != null) {
            timeSelectListener.onTimeSelect(getSelectedTime());
        }
        dismiss();
    }

    /** The date on the wheels; without the time wheels it is midnight of that day. */
    private Date getSelectedTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(startYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), wvDay.getCurrentItem() + 1);
        if (type == Type.ALL) {
            calendar.set(Calendar.HOUR_OF_DAY, wvHours.getCurrentItem());
            calendar.set(Calendar.MINUTE, wvMins.getCurrentItem());
        }
        return calendar.getTime();
    }

    /** Gives the day wheel as many days as the chosen month has. */
    private void updateDays() {
        int days = DateUtils.getMonthDays(startYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem());
        WheelAdapter adapter = wvDay.getAdapter();
        if (adapter == null || adapter.getItemsCount() != days) {
            wvDay.setAdapter(new NumericWheelAdapter(1, days));
        }
    }

    /**
     * 时间选择回调
     */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    /** The whole numbers from min to max, two digits at least. */
    private static class NumericWheelAdapter implements WheelAdapter {
        private final int min;
        private final int max;

        NumericWheelAdapter(int min, int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public int getItemsCount() {
            return max - min + 1;
        }

        @Override
        public String getItem(int index) {
            if (index < 0 || index >= getItemsCount()) {
                return null;
            }
            return String.format("%02d", min + index);
        }

        @Override
        public int getMaximumLength() {
            return Math.max(String.format("%02d", min).length(), String.format("%02d", max).length());
        }
    }
}
