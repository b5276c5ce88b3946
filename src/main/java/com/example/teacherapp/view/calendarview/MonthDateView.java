/*
 * Draws a one-month calendar grid: a weekday header row, then the days of the selected month,
 * greyed days of the neighbouring months in the first and last rows, and marker dots for work
 * dates. It also handles taps to select a day and horizontal swipes to move between months, within
 * six months either side of today. onDraw does more than paint. It fills the daysString table,
 * records the first and last day cells, and builds the first and last visible dates. doClickAction
 * and the month-change listener read that state, so it stays valid only after at least one draw.
 * Navigation methods change the selected year, month and day, re-measure because the row count can
 * change, and redraw.
 */
package com.example.teacherapp.view.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.torritix.teacherapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthDateView extends View {


    /**
     * Receives year, 1-based month and day whenever a tap or swipe picks a date; when null, no
     * callback is made.
     */
    private DateClick dateClick;

    /**
     * Platform touch slop in pixels; a horizontal drag must be longer than this to count as a
     * swipe.
     */
    private int mTouchSlop;

    /**
     * Pixel height of one day row, computed once in the constructor as mDateHeight (dp) times
     * density.
     */
    private float mRowSize;// 行标  填充行高

    private final int NUM_COLUMNS = 7;// 列数 周
    /**
     * Recomputed on every measure from getMonthRowNumber, so it follows the selected month.
     */
    private int NUM_ROWS = 6;// 填充行数

    private DisplayMetrics mDisplayMetrics;

    /**
     * mWeekhightsize and mDateHeight are in dp and mTextSize is in sp; drawing code multiplies
     * them by density or scaledDensity.
     */
    private int mWeekhightsize = 58;// 首行高度
    private int mTextSize = 16;//日期字体大小
    private int mDateHeight = 45;//日期高度
    /**
     * The selected and current months are 0-based, as Calendar.MONTH returns them; callbacks add
     * 1.
     */
    private int mSelDay;//选择日期
    private int mSelMonth;//选择月
    private int mSelYear;//选择年
    private int mCurrDay;//今日
    private int mCurrMonth;//本月
    private int mCurrYear;//本年

    /**
     * minMonth and maxMonth are 1-based and are compared against mSelMonth + 1;
     * getDefaultMinAndMax sets them.
     */
    private int minYear;//最小年份
    private int minMonth;//最小月份
    private int maxYear;//最大年份
    private int maxMonth;//最大月份

    /**
     * 0-based neighbour months, refreshed by getOther2MonthDate at the start of each draw.
     */
    private int mNextYear;//下个月年份
    private int mNextMonth;//下个月月份
    private int mLastYear;//上个月年份
    private int mLastMonth;//上个月月份

    /**
     * downX/downY hold the ACTION_DOWN point. In start_* and end_*, the _x value is the row and
     * the _y value is the column of the month's first and last day cells.
     */
    private int downX = 0;
    private int downY = 0;
    private int start_x;
    private int start_y;
    private int end_x;
    private int end_y;

    /**
     * Pixel column width, recomputed in initSize on each draw from the current width minus both
     * side margins.
     */
    private float mColumnSize, density;
    private Paint mPaint;
    private String[] weekString = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    /**
     * Used for both the weekday header text and the grid lines.
     */
    private int mWeedayColor = Color.parseColor("#ffffff");//title的字体颜色
    private int mSelectDayColor = Color.parseColor("#FFFFFF");//选中日期的字体颜色
    private int mSelectBGColor = Color.parseColor("#10b6e8");//被选中的日期背景色
    private int mCurrentDayBGColor = Color.parseColor("#f65e97");//当前日期背景色
    private int mBGColor = Color.parseColor("#6563ba");//背景色

    private int mCircleColor = Color.parseColor("#ffffff");//标记圆点颜色
    private int mEnableDateColor = Color.parseColor("#ffffff");//可用日期字体颜色
    private int mUnableDateColor = Color.parseColor("#5affffff");//不可用日期字体颜色
    private int mlinecolor = Color.parseColor("#ffffff");
    /**
     * In dp; multiplied by density when the dot is drawn.
     */
    private int mCircleRadius = 2;// 记事本标记的圆点半径
    /**
     * Left and right margin in dp, applied to cell positions, the header and click hit-testing.
     */
    private int mMarginSize = 16;
    /**
     * Work dates that get marker dots; month is treated as 1-based. setwordDatelist appends to
     * this list, and a date listed twice still draws a single dot because the dot loops return at
     * the first match.
     */
    private List<WorkDate> wordDatelist;
    private TextView tv_date, tv_week;//当前日期和当前工作日

    /**
     * Set to the column, not the row, of the selected day during drawing.
     */
    private int weekRow;
    /**
     * Month last reported to the listener. Both start at 0, so the first draw reports the current
     * month unless isAddWorkDay is set.
     */
    private int lastmSelYear, lastmSelMonth;

    /**
     * Both are "year-MM-dd" strings of the first and last visible cells, rebuilt by drawOtherDay
     * on each draw.
     */
    private String theFirstDate;// 该月份该周的第一天
    private String theLastDate;// 该月份该周的最后一天

    /**
     * Indexed [row][column]; holds selected-month day numbers and 0 for cells that belong to other
     * months. It is reallocated each draw and read by doClickAction.
     */
    private int[][] daysString;//创建一个二维数组 6行  7列
    /**
     * True after setwordDatelist until the next tap, swipe or reset. While true, onDraw neither
     * reports a month change nor updates lastmSel*, so the change is reported on the first draw
     * after the flag clears.
     */
    private boolean isAddWorkDay;
    /**
     * True after a tap that jumped to a neighbouring month, false after a swipe. setwordDatelist
     * uses it to decide whether to keep the selected day or jump to the month's earliest work
     * date.
     */
    private boolean isClick;
    private OnmSeletedDateChangeListener onmSeletedDateChangeListener;

    /**
     * Called from onDraw with the first and last visible dates and a 1-based month when the
     * displayed month differs from the last one reported.
     */
    public interface OnmSeletedDateChangeListener {
        void OnmSeletedDateChangeListener(String FirstDate, String LastDate, int SelYear, int SelMonth);
    }

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.wordDatelist = new ArrayList<>();
        this.mDisplayMetrics = getResources().getDisplayMetrics();
        this.density = this.mDisplayMetrics.density;
        // Attributes are read by their position in the CalendarView styleable array, so reordering
        // that declaration changes which value lands in which field.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        mEnableDateColor = typedArray.getColor(0, Color.parseColor("#ffffff"));
        mUnableDateColor = typedArray.getColor(1, Color.parseColor("#5affffff"));
        mCircleColor = typedArray.getColor(4, Color.parseColor("#ffffff"));
        mSelectBGColor = typedArray.getColor(2, Color.parseColor("#10b6e8"));
        mBGColor = typedArray.getColor(3, Color.parseColor("#6563ba"));
        // getDimension returns pixels, so dividing by density turns the value back into dp. For
        // example, 45dp at density 2 gives 90px, then 45 again.
        mDateHeight = Math.round(typedArray.getDimension(6, 45 * this.density) / this.density);
        mWeekhightsize = Math.round(typedArray.getDimension(7, 58 * this.density) / this.density);
        mTextSize = Math.round(typedArray.getDimension(5, 16 * this.mDisplayMetrics.scaledDensity) / this.mDisplayMetrics.scaledDensity);
        typedArray.recycle();

        // mCurr* must be set before getDefaultMinAndMax, which derives the navigation window from
        // them.
        Calendar calendar = Calendar.getInstance();
        initPaint();
        this.mCurrYear = calendar.get(Calendar.YEAR);
        this.mSelYear = this.mCurrYear;
        this.mCurrMonth = calendar.get(Calendar.MONTH);
        this.mSelMonth = this.mCurrMonth;
        this.mCurrDay = calendar.get(Calendar.DAY_OF_MONTH);
        this.mSelDay = this.mCurrDay;
        getDefaultMinAndMax();
        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Must follow the attribute reads, because mDateHeight may have come from XML.
        this.mRowSize = this.mDateHeight * this.density;
        // Sets only the year and month; the selected day stays as today from the lines above.
        setSelectYearMonthDate(this.mCurrYear, this.mCurrMonth);
    }


    /**
     * 获得上个月和下个月的日期
     */

    private void getOther2MonthDate() {
        // Wraps at year ends: a selected month of 11 gives next month 0 of the following year, and
        // a selected month of 0 gives last month 11 of the previous year.
        if (mSelMonth + 1 == 12) {
            this.mNextMonth = 0;
            this.mNextYear = (this.mSelYear + 1);
        } else {
            this.mNextMonth = (this.mSelMonth + 1);
            this.mNextYear = this.mSelYear;
        }
        if (this.mSelMonth + 1 == 1) {
            this.mLastMonth = 11;
            this.mLastYear = (this.mSelYear - 1);
        } else {
            this.mLastMonth = (this.mSelMonth - 1);
            this.mLastYear = this.mSelYear;
        }
    }


    /**
     * 初始化画笔
     */
    private void initPaint() {
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        this.mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.mPaint.setStrokeWidth(3.0F);
    }


    /**
     * 测量
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height ignores the spec and always fits the rows. For example, 5 rows of 45dp plus a
        // 58dp header at density 2 gives (225 + 58) * 2 = 566px.
        int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int mMeasuredWidth = wSpecSize;
        //AT_MOST:wrap_content
        if (wSpecMode == MeasureSpec.AT_MOST) {
            // wrap_content width falls back to a fixed 480dp.
            mMeasuredWidth = (int) (480 * getResources().getDisplayMetrics().density);
        }
        NUM_ROWS = getMonthRowNumber();
        int mMeasuredHeight = (int) ((this.mDateHeight * NUM_ROWS + mWeekhightsize) * this.density);
        setMeasuredDimension(mMeasuredWidth, mMeasuredHeight);
    }


    /**
     * 绘画日历主体
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters. Column width must follow the current view width, neighbour months must be
        // known before drawOtherDay, and drawCurrentDay sets start_* and end_*, which drawOtherDay
        // then reads.
        initSize();
        getOther2MonthDate();
        drawBG(canvas);
        drawWeekTop(canvas);
        // A fresh 6x7 table is allocated each draw, so cells left over from the previous month
        // read as 0.
        daysString = new int[6][7];
        int days = DateUtils.getMonthDays(this.mSelYear, this.mSelMonth);
        int lastDays = DateUtils.getMonthDays(this.mLastYear, this.mLastMonth);//上月天数
        int weekNumber = DateUtils.getFirstDayWeek(this.mSelYear, this.mSelMonth);
        drawLines(canvas);

        //绘制本月的数字
        drawCurrentDay(canvas, days, weekNumber);

        //绘制上月和下月天数
        drawOtherDay(canvas, lastDays);

        // Runs after drawOtherDay so that theFirstDate and theLastDate already describe the month
        // being reported.
        if ((this.lastmSelYear != this.mSelYear) || (this.lastmSelMonth != this.mSelMonth)) {
            if (!isAddWorkDay) {
                this.lastmSelYear = this.mSelYear;
                this.lastmSelMonth = this.mSelMonth;
                if (onmSeletedDateChangeListener != null) {
                    //切换了新的月份，回调接口
                    onmSeletedDateChangeListener.OnmSeletedDateChangeListener(theFirstDate, theLastDate, mSelYear, mSelMonth + 1);
                }
            }
        }
    }

    /**
     * 画本月的天数
     */
    private void drawCurrentDay(Canvas canvas, int days, int weekNumber) {
        this.mPaint.setStyle(Paint.Style.FILL);
        this.mPaint.setStrokeWidth(3.0F);
        this.mPaint.setTextSize(this.mTextSize * this.mDisplayMetrics.scaledDensity);//设置文字大小
        // Day i + 1 lands in column weekNumber - 1 when i is 0, then continues row by row. For
        // example, with weekNumber 4, day 10 (i = 9) gives column (9 + 3) % 7 = 5 and row 1.
        for (int i = 0; i < days; i++) {
            String day = i + 1 + "";
            int j = (i + weekNumber - 1) % 7;//计算出列数
            int k = (i + weekNumber - 1) / 7;//计算出行数

            if (i == 0) { //第一天开始的行与列
                start_x = k;
                start_y = j;
            }

            if (i == days - 1) {//最后一天的行与列
                end_x = k;
                end_y = j;
            }

            this.daysString[k][j] = (i + 1);
            // Centres the text in the cell horizontally. The yoffset line places the baseline so
            // the glyphs sit vertically centred, using ascent plus descent.
            float xoffset = j * this.mColumnSize + (this.mColumnSize - this.mPaint.measureText(day)) / 2.0F + this.mMarginSize * this.density;
            float yoffset = k * this.mRowSize + this.mRowSize / 2.0F - (this.mPaint.ascent() + this.mPaint.descent()) / 2.0F + this.mWeekhightsize * this.density;

            float x = j * this.mColumnSize + this.mMarginSize * this.density;
            float y = k * this.mRowSize + this.mWeekhightsize * this.density;
            float w = x + this.mColumnSize;
            float h = y + this.mRowSize;

            //如果日期是当前日期，且当前日期与选择的日期不同，且当前月份和年份与滑动界面的月份和年份相同则将这个日期的背景设置为当前日期背景色
            if ((day.equals(new StringBuilder().append(this.mCurrDay).toString()))
                    && (this.mCurrDay != this.mSelDay)
                    && (this.mCurrMonth == this.mSelMonth)
                    && (this.mCurrYear == this.mSelYear)) {
                this.mPaint.setColor(this.mCurrentDayBGColor);
                this.mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x, y, w, h, this.mPaint);
            }

            //如果这个日期是选择日期则改变这个的日期的背景色
            if (day.equals(new StringBuilder().append(this.mSelDay).toString())) {
                this.mPaint.setColor(this.mSelectBGColor);
                this.mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x, y, w, h, this.mPaint);
                this.weekRow = j;
            }
            //绘制标记圆点
            drawCurrentCircle(k, j, i + 1, canvas);

            //设置字体的颜色
            mPaint.setColor(day.equals(String.valueOf(this.mSelDay)) ? this.mSelectDayColor : this.mEnableDateColor);
            //绘制本月数字
            canvas.drawText(day, xoffset, yoffset, mPaint);
        }
    }

    /**
     * 画上月和下月的天数
     */
    private void drawOtherDay(Canvas canvas, int lastDays) {
        int firstday = 0;
        int endday = 0;


        // Set once for every neighbour-month number; drawOtherCircle sets the same colour, so the
        // text colour stays correct between iterations.
        this.mPaint.setColor(this.mUnableDateColor);
        // Fills the empty leading cells of row 0 with the previous month's last days. For example,
        // with start_y 3 and a 30-day previous month, the cells show 28, 29 and 30.
        for (int i = 0; i < start_y; i++) {
            if (i == 0) {
                firstday = (lastDays - (start_y - 1));
            }

            String day = lastDays - (start_y - 1) + i + "";


            float xoffset = i * this.mColumnSize + (this.mColumnSize - this.mPaint.measureText(day)) / 2.0F + this.mMarginSize * this.density;
            float yoffset = 0.0F * this.mRowSize + this.mRowSize / 2.0F - (this.mPaint.ascent() + this.mPaint.descent()) / 2.0F + this.mWeekhightsize * this.density;
            canvas.drawText(day, xoffset, yoffset, this.mPaint);

            drawOtherCircle(0, i, this.mLastYear, this.mLastMonth, lastDays - (start_y - 1) + i, canvas);
        }
        // firstday stays 0 when the month starts in column 0; forTheFirstDate(1) then formats day
        // 1 of the selected month.
        if (firstday == 0) {
            forTheFirstDate(1);
        } else {
            forTheFirstDate(firstday);
        }


        // Fills the columns after end_y in the last row with days 1, 2 and so on of the next
        // month. The if fires on the final iteration, so endday ends up as the count of trailing
        // days (6 - end_y). For example, end_y 2 gives 4 cells and endday 4.
        for (int i = 0; i < 7 - end_y - 1; i++) {
            if (i == 5 - end_y) {
                endday = i + 1;
            }
            String day = i + 1 + "";

            float xoffset = (end_y + i + 1) * this.mColumnSize + (this.mColumnSize - this.mPaint.measureText(day)) / 2.0F + this.mMarginSize * this.density;
            float yoffset = end_x * this.mRowSize + this.mRowSize / 2.0F - (this.mPaint.ascent() + this.mPaint.descent()) / 2.0F + this.mWeekhightsize * this.density;
            canvas.drawText(day, xoffset, yoffset, this.mPaint);

            drawOtherCircle(end_x, end_y + i + 1, this.mNextYear, this.mNextMonth, i + 1, canvas);
        }
        // When end_y is 6 the loop never runs, so the last visible date is the selected month's
        // last day. That value is at least 28, which lets forTheEndDate's under-7 test tell the
        // two cases apart.
        if (endday == 0) {
            forTheEndDate(DateUtils.getMonthDays(this.mSelYear, this.mSelMonth));
        } else {
            forTheEndDate(endday);
        }

    }

    /**
     * 绘画背景颜色
     */
    private void drawBG(Canvas canvas) {
        this.mPaint.setStyle(Paint.Style.FILL);
        this.mPaint.setColor(this.mBGColor);
        canvas.drawRect(0.0F, 0.0F, getWidth(), getHeight(), this.mPaint);
    }

    /**
     * 绘画日历头部的星期
     */
    private void drawWeekTop(Canvas canvas) {
        this.mPaint.setStyle(Paint.Style.FILL);
        this.mPaint.setColor(this.mBGColor);
        canvas.drawRect(0.0F, 0.0F, getWidth(), this.mWeekhightsize, this.mPaint);
        this.mPaint.setColor(this.mWeedayColor);
        this.mPaint.setTextSize(this.mTextSize * this.mDisplayMetrics.scaledDensity);
        // Integer column width for the header; the body uses the float mColumnSize.
        int mColumn = (getWidth() - (int) (this.mMarginSize * this.density * 2.0F)) / 7;
        for (int i = 0; i < this.weekString.length; i++) {
            String text = this.weekString[i];
            int w = (int) this.mPaint.measureText(text);
            int x = mColumn * i + (mColumn - w) / 2 + (int) (this.mMarginSize * this.density);
            // Centres the text vertically within the header height, converted from dp to pixels.
            int y = (int) (this.mWeekhightsize * this.density / 2.0F - (this.mPaint.ascent() + this.mPaint.descent()) / 2.0F);
            canvas.drawText(text, x, y, this.mPaint);
        }
    }

    /**
     * 绘画本月的标记圆点
     */
    private void drawCurrentCircle(int k, int j, int day, Canvas canvas) {
        // Draws at most one dot per cell. Matching uses year, 1-based month and day, and the dot
        // sits 80% across and 20% down the cell.
        if (this.wordDatelist == null)
            return;
        if (this.wordDatelist.size() > 0) {
            for (int i = 0; i < this.wordDatelist.size(); i++) {
                WorkDate workDate = this.wordDatelist.get(i);
                if (workDate.year != this.mSelYear) {
                    continue;
                }
                if (workDate.month - 1 != this.mSelMonth) {
                    continue;
                }
                if (workDate.day != day) {
                    continue;
                }
                this.mPaint.setColor(this.mCircleColor);
                this.mPaint.setStyle(Paint.Style.FILL);
                float x = (float) (j * this.mColumnSize + this.mColumnSize * 0.8D + this.mMarginSize * this.density);
                float y = (float) (k * this.mRowSize + this.mRowSize * 0.2D + this.mWeekhightsize * this.density);
                canvas.drawCircle(x, y, this.mCircleRadius * this.density, this.mPaint);
                return;
            }
        }
    }

    /**
     * 绘画上下月的标记圆点
     */
    private void drawOtherCircle(int k, int j, int year, int month, int day, Canvas canvas) {
        if (this.wordDatelist == null)
            return;

        if (this.wordDatelist.size() > 0) {
            for (int i = 0; i < this.wordDatelist.size(); i++) {
                WorkDate workDate = this.wordDatelist.get(i);

                if (workDate.year != year)
                    continue;
                if (workDate.month - 1 != month)
                    continue;
                if (workDate.day != day)
                    continue;

                this.mPaint.setColor(this.mUnableDateColor);
                this.mPaint.setStyle(Paint.Style.FILL);
                float x = (float) (j * this.mColumnSize + this.mColumnSize * 0.8D + this.mMarginSize * this.density);
                float y = (float) (k * this.mRowSize + this.mRowSize * 0.2D + this.mWeekhightsize * this.density);
                canvas.drawCircle(x, y, this.mCircleRadius * this.density, this.mPaint);
                return;
            }
        }
    }


    /**
     * 绘画表格
     */
    private void drawLines(Canvas canvas) {
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setColor(this.mWeedayColor);
        this.mPaint.setStrokeWidth(1.0F);
        // Draws one horizontal line at the top of each day row, the first at the bottom of the
        // header. For example, 5 rows give 5 lines.
        int w = getWidth();
        int h = getMonthRowNumber();
        for (int i = 0; i < h; i++) {
            int startY = (int) ((this.mDateHeight * i + this.mWeekhightsize) * this.density);
            canvas.drawLine(0.0F, startY, w, startY, this.mPaint);
        }
    }


    /**
     * 点击事件
     */
    @Override
    public boolean performClick() {
        // Invoked from onTouchEvent on a tap so that accessibility services see the click.
        return super.performClick();
    }


    /**
     * 触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int mCurrentX = 0;
        int mCurrentY = 0;
        int mLastX = 0;
        int mLastY = 0;
        // Only DOWN and UP are handled; MOVE events are ignored. Returning true keeps the gesture
        // coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = (int) event.getX();
                this.downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                mCurrentX = (int) event.getX();
                mCurrentY = (int) event.getY();
                mLastX = this.downX;
                mLastY = this.downY;
                // A swipe must move more than the slop horizontally and be at least about twice as
                // wide as it is tall. The +1 terms avoid division by zero. For example, dx 100 and
                // dy 40 give 101 / 41 = 2, which counts as a swipe. Moving right shows the
                // previous month and moving left shows the next.
                if ((mCurrentX - mLastX > 0) && (Math.abs(mCurrentX - mLastX) > this.mTouchSlop) && ((Math.abs(mCurrentX - mLastX) + 1) / (Math.abs(mCurrentY - mLastY) + 1) > 1)) {
                    onLeftClick();
                } else if ((mCurrentX - mLastX < 0) && (Math.abs(mCurrentX - mLastX) > this.mTouchSlop) && ((Math.abs(mCurrentX - mLastX) + 1) / (Math.abs(mCurrentY - mLastY) + 1) > 1)) {
                    onRightClick();
                }


                // A tap is any release within 10 raw pixels of the press on both axes; its
                // midpoint is hit-tested.
                if ((Math.abs(mCurrentX - mLastX) < 10) && (Math.abs(mCurrentY - mLastY) < 10)) {
                    performClick();
                    doClickAction((mLastX + mCurrentX) / 2, (mLastY + mCurrentY) / 2);
                }
                break;
        }
        return true;


    }


    /**
     * 获取大小
     */
    private void initSize() {
        // Width left after both margins, divided by 7. For example, a 1080px width with 16dp
        // margins at density 3 gives (1080 - 96) / 7 ≈ 140.6px.
        this.mColumnSize = ((getWidth() * 1.0F - this.density * this.mMarginSize * 2.0F) / 7.0F);
    }


    /**
     * 获得行数
     */
    private int getMonthRowNumber() {
        int i = DateUtils.getMonthDays(this.mSelYear, this.mSelMonth);
        int j = DateUtils.getFirstDayWeek(this.mSelYear, this.mSelMonth);
        int rownumber = 0;
        // Cells needed are the leading offset (j - 1) plus the day count, rounded up to whole
        // weeks. For example, 31 days starting in column 5 need 36 cells, giving 6 rows, and 28
        // days starting in column 0 need 28 cells, giving 4 rows.
        if ((j + i - 1) % 7 == 0) {
            rownumber = (j + i - 1) / 7;
        } else {
            rownumber = (j + i - 1) / 7 + 1;
        }
        return rownumber;

    }


    /**
     * 设置选中的年月
     */
    private void setSelectYearMonth(int year, int month, int day) {
        // The update is all or nothing: a non-positive year or day, or a negative month, leaves
        // the whole selection unchanged. A daysString cell holding 0 therefore does not move the
        // selection.
        if ((year > 0) && (month >= 0) && (day > 0)) {
            this.mSelYear = year;//选择的年
            this.mSelMonth = month;//选择的月
            this.mSelDay = day;//选择的日
        }
    }

    /**
     * For the current month this returns today. For any other month it returns the earliest
     * work-date day in that month, or 1 when there is none. The value 50 is a sentinel above any
     * day count, and month is shifted to 1-based to match WorkDate.
     */
    private int getMinDayOfMonth(int year, int month) {

        int minday = 50;
        if ((year != this.mCurrYear) || (month != this.mCurrMonth)) {
            month += 1;
            for (int i = 0; i < this.wordDatelist.size(); i++) {
                WorkDate note = this.wordDatelist.get(i);
                if (note.year != year)
                    continue;
                if (note.month != month)
                    continue;
                if (minday <= note.day)
                    continue;
                minday = note.day;
            }
            if (minday == 50) {
                minday = 1;
            }
            return minday;
        }

        return this.mCurrDay;
    }

    /**
     * 设置选中的年月
     */
    private void setSelectYearMonthDate(int year, int month) {
        // Sets year and month without validation and leaves the selected day untouched.
        this.mSelYear = year;
        this.mSelMonth = month;
    }

    /**
     * 获得该月份该周的第一天
     */
    private void forTheFirstDate(int dayofLast) {
        int mYear = 0;
        int mMonth = 0;
        // The argument 1 means the grid starts on day 1 of the selected month. Any other value is
        // a leading day of the previous month. Both parts are zero-padded, so month 3 and day 7
        // give "-03-07".
        if (dayofLast != 1) {
            mYear = this.mLastYear;
            mMonth = (this.mLastMonth + 1);
        } else {
            mYear = this.mSelYear;
            mMonth = (this.mSelMonth + 1);
        }
        int mDay = dayofLast;
        String m, d;
        if (mMonth < 10) {
            m = "0" + mMonth;
        } else {
            m = new StringBuilder().append(mMonth).toString();
        }

        if (mDay < 10) {
            d = "0" + mDay;
        } else {
            d = new StringBuilder().append(mDay).toString();
        }


        this.theFirstDate = new StringBuffer().append(mYear).append("-").append(m).append("-").append(d).toString();

    }

    /**
     * 获得该月份该周的最后一天
     */
    private void forTheEndDate(int dayofNext) {
        int mYear = 0;
        int mMonth = 0;
        // Arguments under 7 are trailing next-month days (at most 6 of them). Anything larger is
        // the selected month's last day, which is at least 28.
        if (dayofNext < 7) {
            mYear = this.mNextYear;
            mMonth = (this.mNextMonth + 1);
        } else {
            mYear = this.mSelYear;
            mMonth = (this.mSelMonth + 1);

        }
        int mDay = dayofNext;

        String m, d;
        if (mMonth < 10) {
            m = "0" + mMonth;
        } else {
            m = new StringBuilder().append(mMonth).toString();
        }

        if (mDay < 10) {
            d = "0" + mDay;
        } else {
            d = new StringBuilder().append(mDay).toString();
        }

        this.theLastDate = new StringBuffer().append(mYear).append("-").append(m).append("-").append(d).toString();
    }


    /**
     * 点击事件
     */
    private void doClickAction(int x, int y) {
        // Taps in the header or in either side margin are ignored.
        if ((y <= this.mWeekhightsize * this.density) || (x <= this.mMarginSize * this.density) || (x >= getWidth() - this.mMarginSize * this.density)) {

        } else {
            int m_Y = (int) (y - this.mWeekhightsize * this.density);
            int m_X = (int) (x - this.mMarginSize * this.density);
            // Converts pixel offsets into a row and column, the same grid onDraw used.
            int i = (int) (m_Y / this.mRowSize);// 行
            int j = (int) (m_X / this.mColumnSize);// 列
            // The tap hit a leading cell of row 0, which holds a previous-month day. It is ignored
            // when the selected month is already the lower bound.
            if (i == start_x && j < start_y) {
                if (this.minYear == this.mSelYear && this.minMonth == this.mSelMonth + 1) {
                    return;
                }
                int lastDayofMonth = DateUtils.getMonthDays(this.mLastYear, this.mLastMonth);

                // For example, with start_y 3, tapped column 1 and a 30-day previous month, the
                // day is 30 - (3 - 1 - 1) = 29.
                int mlastday = lastDayofMonth - (start_y - j - 1);

                if (dateClick != null)
                    dateClick.onClickOnDate(this.mLastYear, this.mLastMonth + 1, mlastday);
                this.isClick = true;
                setSelectYearMonth(this.mLastYear, this.mLastMonth, mlastday);
                // Switching month can change the row count, so the view is re-measured and laid
                // out again before the redraw.
                forceLayout();
                measure(0, 0);
                requestLayout();
            } else if (i == end_x && j > end_y) {
                if (this.maxYear == this.mSelYear && this.maxMonth == this.mSelMonth + 1) {
                    return;
                }
                // Trailing cells hold day 1 in column end_y + 1, so the day equals the distance
                // from end_y.
                int mnextday = (j - end_y);

                if (dateClick != null)
                    dateClick.onClickOnDate(this.mNextYear, this.mNextMonth + 1, mnextday);
                this.isClick = true;
                setSelectYearMonth(this.mNextYear, this.mNextMonth, mnextday);
                forceLayout();
                measure(0, 0);
                requestLayout();
            } else {
                if (dateClick != null)
                    dateClick.onClickOnDate(this.mSelYear, this.mSelMonth + 1, this.daysString[i][j]);
                setSelectYearMonth(this.mSelYear, this.mSelMonth, this.daysString[i][j]);
            }

            // Clears the suppression so the next draw may report the month change to the listener.
            this.isAddWorkDay = false;

            invalidate();
        }


    }

    /**
     * 向左点击事件
     */
    public void onLeftClick() {
        // Moves one month back, clamped at minYear/minMonth and wrapping from month 0 to month 11
        // of the previous year. Both non-wrapping branches just decrement the month.
        if ((this.minYear == this.mSelYear) && (this.minMonth == this.mSelMonth + 1)) {
            return;

        } else {

            int mYear = this.mSelYear;
            int mMonth = this.mSelMonth;
            int mDay = this.mSelDay;
            if (mMonth == 0) {
                mYear = (this.mSelYear - 1);
                mMonth = 11;

            } else {

                int i = DateUtils.getMonthDays(mYear, mMonth);
                if (i == mDay) {
                    mMonth -= 1;
                    DateUtils.getMonthDays(mYear, mMonth);
                } else {
                    mMonth -= 1;
                }
            }

            // The new day is today when landing on the current month, otherwise the month's
            // earliest work date or 1.
            int changeday = getMinDayOfMonth(mYear, mMonth);

            if (dateClick != null)
                dateClick.onClickOnDate(mYear, mMonth + 1, changeday);
            // Marks this as a swipe so that a later setwordDatelist re-picks the earliest work
            // date instead of keeping this day.
            this.isClick = false;
            setSelectYearMonth(mYear, mMonth, changeday);
            forceLayout();
            measure(0, 0);
            requestLayout();
            this.isAddWorkDay = false;
            invalidate();
        }


    }

    /**
     * 向右点击事件
     */
    public void onRightClick() {
        // Mirror of onLeftClick: moves one month forward, clamped at maxYear/maxMonth and wrapping
        // from month 11 to month 0 of the next year.
        if ((this.maxYear == this.mSelYear) && (this.maxMonth == this.mSelMonth + 1)) {
            return;
        } else {

            int mYear = this.mSelYear;
            int mMonth = this.mSelMonth;
            int mDay = this.mSelDay;
            if (mMonth == 11) {
                mYear = (this.mSelYear + 1);
                mMonth = 0;

            } else {
                int i = DateUtils.getMonthDays(mYear, mMonth);
                if (i == mDay) {
                    mMonth += 1;
                    DateUtils.getMonthDays(mYear, mMonth);
                } else {
                    mMonth += 1;
                }

            }

            int changeday = getMinDayOfMonth(mYear, mMonth);

            if (dateClick != null)
                dateClick.onClickOnDate(mYear, mMonth + 1, changeday);
            this.isClick = false;
            setSelectYearMonth(mYear, mMonth, changeday);
            forceLayout();
            measure(0, 0);
            requestLayout();
            this.isAddWorkDay = false;
            invalidate();

        }

    }


    /**
     * Month getters return 0-based values.
     */
    public int getmSelYear() {
        return mSelYear;
    }

    public int getmSelMonth() {
        return mSelMonth;
    }

    public int getmSelDay() {
        return mSelDay;
    }

    public void setmSelectDayColor(int selectDayColor) {
        this.mSelectDayColor = selectDayColor;
    }

    public void setmSelectBGColor(int selectBGColor) {
        this.mSelectBGColor = selectBGColor;
    }


    /**
     * Clears isAddWorkDay, so this redraw may report a pending month change.
     */
    public void setTextView(TextView tv_date, TextView tv_week) {
        this.tv_date = tv_date;
        this.tv_week = tv_week;
        this.isAddWorkDay = false;
        invalidate();
    }


    /**
     * A null list is ignored. Otherwise the dates are appended, and the redraw is flagged so that
     * onDraw does not fire the listener for it.
     */
    public void setwordDatelist(List<WorkDate> noteDate) {
        if (noteDate == null)
            return;
        this.wordDatelist.addAll(noteDate);

        this.isAddWorkDay = true;
        // After a tap into a neighbouring month the tapped day is kept; otherwise the selection
        // moves to the earliest work date, or to today for the current month.
        if (this.isClick) {
            setSelectYearMonth(this.mSelYear, this.mSelMonth,
                    this.mSelDay);
        } else {
            setSelectYearMonth(this.mSelYear, this.mSelMonth, getMinDayOfMonth(this.mSelYear, this.mSelMonth));
        }

        invalidate();

    }


    /**
     * Builds a window from six months before to six months after today, stored 1-based. For
     * example, with mCurrMonth 5 the minimum is month 12 of last year; with mCurrMonth 9 the
     * bounds are month 4 of this year and month 4 of next year.
     */
    private void getDefaultMinAndMax() {
        if (this.mCurrMonth + 1 - 6 <= 0) {
            this.minYear = (this.mCurrYear - 1);
            this.minMonth = (this.mCurrMonth - 5 + 12);
        } else {
            this.minYear = this.mCurrYear;
            this.minMonth = (this.mCurrMonth + 1 - 6);
        }
        if (this.mCurrMonth + 1 + 6 > 12) {
            this.maxYear = (this.mCurrYear + 1);
            this.maxMonth = (this.mCurrMonth - 5);
        } else {
            this.maxYear = this.mCurrYear;
            this.maxMonth = (this.mCurrMonth + 1 + 6);
        }
    }

    public void setmCircleRadius(int circleRadius) {
        this.mCircleRadius = circleRadius;
    }

    public void setmCircleColor(int circleColor) {
        this.mCircleColor = circleColor;
    }


    public interface DateClick {
        void onClickOnDate(int year, int month, int day);
    }


    public void setDateClick(DateClick dateClick) {
        this.dateClick = dateClick;
    }

    public int getmCurrYear() {
        return mCurrYear;
    }


    public int getmCurrMonth() {
        return mCurrMonth;
    }

    public int getmCurrDay() {
        return mCurrDay;
    }


    /**
     * Jumps back to today and re-lays out, since the row count may differ. Clearing isAddWorkDay
     * lets the month change be reported.
     */
    public void setTodayToView() {
        this.isAddWorkDay = false;
        setSelectYearMonth(this.mCurrYear, this.mCurrMonth, this.mCurrDay);
        requestLayout();
        invalidate();
    }


    /**
     * 返回日历显示的第一天
     */
    public String getTheFirstDate() {
        return theFirstDate;
    }


    /**
     * 返回日历显示的最后一天
     */
    public String getTheLastDate() {
        return theLastDate;
    }

    public void setOnmSeletedDateChangeListener(OnmSeletedDateChangeListener onmSeletedDateChangeListener) {
        this.onmSeletedDateChangeListener = onmSeletedDateChangeListener;
    }


}
