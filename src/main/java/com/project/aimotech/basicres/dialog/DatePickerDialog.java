/*
 * Shows a bottom dialog with three wheel pickers and returns the chosen date as {year, zero-based
 * month, day}. Construction fills the year wheel with 1000 through 2999, the month wheel with 1 to
 * 12 and the day wheel with the days of the current month, then selects today. Scrolling the month
 * or year rebuilds the day list through initDay, whose length comes from getMaxDay, so February
 * and 30-day months get the right count. Confirm passes getSelectedDate to the listener and
 * closes; cancel only closes.
 */
package com.project.aimotech.basicres.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.project.aimotech.basiclib.util.DateUtil;
import com.project.aimotech.basiclib.util.ResourceUtil;
import com.project.aimotech.basicres.R;
import com.project.aimotech.basicres.widget.loopview.LoopView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerDialog extends BottomDialog {

    /**
     * The year list runs from START_YEAR to END_YEAR - 1, so index 0 is 1000 and the last index,
     * 1999, is 2999.
     */
    private static final int START_YEAR = 1000;
    private static final int END_YEAR = 3000;

    private LoopView mLoopViewYear;
    private LoopView mLoopViewMonth;
    private LoopView mLoopViewDay;
    private Button mBtnNegative;
    private Button mBtnPositive;


    /**
     * Display labels made of a number plus a unit string; the code reads wheel indices back, not
     * these labels.
     */
    private List<String> mListYear;

    private List<String> mListMonth;

    private List<String> mListDay;

    /**
     * When false, getMaxDay counts days in a fixed leap year, so February offers 29.
     */
    private boolean mIsYearEnable = true;
    private OnDatePickCompleteListener mOnDatePickCompleteListener;

    public DatePickerDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_date_picker);
        initView();
        // The order matters: initData needs the wheels found by initView, and initEvent attaches
        // listeners to wheels that are already filled.
        initData();
        initEvent();
    }


    private void initView() {

        mBtnNegative = findViewById(R.id.btn_negative);
        mBtnPositive = findViewById(R.id.btn_positive);

        mLoopViewYear = findViewById(R.id.loopview_year);
        mLoopViewYear.setItemsVisibleCount(7);

        mLoopViewMonth = findViewById(R.id.loopview_month);
        mLoopViewMonth.setItemsVisibleCount(7);
        // The month and day wheels do not wrap past their ends.
        mLoopViewMonth.setLoopEnable(false);

        mLoopViewDay = findViewById(R.id.loopview_day);
        mLoopViewDay.setItemsVisibleCount(7);
        mLoopViewDay.setLoopEnable(false);
    }

    private void initData() {
        // dates holds {year, 1-based month, day}.
        int[] dates = DateUtil.getDateArray();
        mListYear = new ArrayList<>();
        for (int i = START_YEAR; i < END_YEAR; i++) {
            mListYear.add(i + ResourceUtil.getString(R.string.unit_year));
        }
        mLoopViewYear.setItems(mListYear);
        // The year and month are selected before the day list is built, because getMaxDay reads
        // both selections.
        setSelectedYear(dates[0]);

        mListMonth = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            mListMonth.add(i + ResourceUtil.getString(R.string.unit_month));
        }
        mLoopViewMonth.setItems(mListMonth);
        // Converts to the wheel's zero-based index: May (5) becomes index 4.
        setSelectedMonth(dates[1] - 1);


        mListDay = new ArrayList<>();
        // Uses the selections just made, e.g. year 2024 with month index 1 gives 29 days.
        int maxDay = getMaxDay();
        for (int i = 1; i <= maxDay; i++) {
            mListDay.add(i  + ResourceUtil.getString(R.string.unit_day));
        }
        mLoopViewDay.setItems(mListDay);
        // setSelectedDay takes a 1-based day and limits it to the list length.
        setSelectedDay(dates[2]);
    }

    private void initDay() {
        // month holds the day wheel's selected index before the rebuild, so the chosen day
        // survives it when possible.
        int month = mLoopViewDay.getSelectedItem();
        mListDay = new ArrayList<>();
        int maxDay = getMaxDay();
        for (int i = 1; i <= maxDay; i++) {
            mListDay.add(i  + ResourceUtil.getString(R.string.unit_day));
        }
        mLoopViewDay.setItems(mListDay);
        int index = month;
        // Clamp example: going from 31 March (index 30) to April, which has 30 days, lands on
        // index 29, the 30th.
        if (index >= mListDay.size()) {
            index = mListDay.size() - 1;
        }
        mLoopViewDay.setCurrentPosition(index);
    }

    /**
     * Changing the month or the year rebuilds the day list.
     */
    private void initEvent() {
        // 月份滚动监听
        mLoopViewMonth.setListener(item -> initDay());
        // A year change matters for February in leap years, so it also rebuilds the days.
        mLoopViewYear.setListener(item -> initDay());

        // 取消按钮
        mBtnNegative.setOnClickListener((v) -> {
            if (this.isShowing()) {
                this.dismiss();
            }
        });

        // 日期确定按钮
        mBtnPositive.setOnClickListener((v) -> {
            if (mOnDatePickCompleteListener != null) {
                mOnDatePickCompleteListener.onDatePickComplete(getSelectedDate());
            }
            if (this.isShowing()) {
                this.dismiss();
            }
        });
    }

    /**
     * 设置是否可以选择年份
     *
     * @param yearEnable
     */
    public void setYearEnable(boolean yearEnable) {
        // getMaxDay reads this flag, so it should be set before the month or year wheel changes
        // the day list.
        mIsYearEnable = yearEnable;
        if (mIsYearEnable) {
            mLoopViewYear.setVisibility(View.VISIBLE);
        } else {
            mLoopViewYear.setVisibility(View.GONE);
        }
    }

    public void setDayEnable(boolean dayEnable) {
        if (dayEnable) {
            mLoopViewDay.setVisibility(View.VISIBLE);
        } else {
            mLoopViewDay.setVisibility(View.GONE);
        }
    }

    /**
     * 设置选择年份
     *
     * @param year
     */
    public void setSelectedYear(int year) {
        // Years outside the list go to the nearest end; otherwise 2024 maps to index 1024.
        if (year < START_YEAR) {
            mLoopViewYear.setCurrentPosition(0);
        } else if (year > END_YEAR) {
            mLoopViewYear.setCurrentPosition(mListYear.size() - 1);
        } else {
            mLoopViewYear.setCurrentPosition(year - START_YEAR);
        }
    }

    /**
     * 设置选择月份
     *
     * @param month
     */
    public void setSelectedMonth(int month) {
        // Expects the zero-based month index that getSelectedMonth returns; values above 12 select
        // December, index 11.
        if (month > 12) {
            mLoopViewMonth.setCurrentPosition(12 - 1);
        } else {
            mLoopViewMonth.setCurrentPosition(month);
        }
    }

    /**
     * 设置选择日期
     *
     * @param day
     */
    public void setSelectedDay(int day) {
        // day is 1-based: a day past the month end selects the last one, so 31 in a 30-day month
        // selects the 30th.
        if (day > mListDay.size()) {
            mLoopViewDay.setCurrentPosition(mListDay.size() - 1);
        } else {
            mLoopViewDay.setCurrentPosition(day - 1);
        }
    }

    public int getSelectedYear() {
       // Index 1024 gives year 2024.
       return mLoopViewYear.getSelectedItem() + START_YEAR;
    }

    public int getSelectedMonth() {
        // Zero-based like Calendar.MONTH, so January is 0.
        return mLoopViewMonth.getSelectedItem();
    }

    public int getSelectedDay() {
        // Wheel index 0 is day 1.
        return mLoopViewDay.getSelectedItem() + 1;
    }

    public int[] getSelectedDate() {
        return new int[] {getSelectedYear(), getSelectedMonth(), getSelectedDay()};
    }

    private int getMaxDay () {
        Calendar calendar = Calendar.getInstance();
        // The day is set to 1 first so the lenient Calendar does not roll over: on the 31st,
        // switching to February would otherwise move into March.
        calendar.set(Calendar.DATE, 1);
        if (mIsYearEnable) {
            calendar.set(Calendar.YEAR, getSelectedYear());
        } else {
            // 2008 is a leap year, so a hidden year still lets February show 29 days.
            calendar.set(Calendar.YEAR, 2008);
        }
        calendar.set(Calendar.MONTH, getSelectedMonth());

        // getActualMaximum gives the month length, e.g. 30 for April or 28 for February 2023.
        return calendar.getActualMaximum(Calendar.DATE);
    }

    public void setOnDatePickCompleteListener(OnDatePickCompleteListener onDatePickCompleteListener) {
        mOnDatePickCompleteListener = onDatePickCompleteListener;
    }

    /**
     * Receives {year, zero-based month, day} when the user confirms.
     */
    public interface OnDatePickCompleteListener{
        /**
         * 日期选择完成
         * @param date
         */
        void onDatePickComplete(int[] date);
    }
}
