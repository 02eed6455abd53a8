/*
 * Bottom picker for a date range: one set of year, month and day wheels edits either the start or
 * the end date, chosen by tapping the start or end label. mSelectedDate holds both dates as [0
 * start, 1 end][year, 1-based month, day], and mType tells refreshDate() which row the wheels
 * write into after each wheel change. The constructor runs initView(), initData() and initEvent()
 * in that order, because the data step fills wheels and labels found by the view step. The confirm
 * button rejects a range whose start is not before its end and otherwise hands the array to the
 * listener.
 */
package com.project.aimotech.basicres.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.project.aimotech.basiclib.util.DateUtil;
import com.project.aimotech.basiclib.util.ResourceUtil;
import com.project.aimotech.basicres.R;
import com.project.aimotech.basicres.widget.loopview.LoopView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class TermPickerDialog extends BottomDialog {
    /**
     * The year wheel holds START_YEAR to END_YEAR - 1 (1000 to 2999), so index = year - 1000; 2024
     * sits at index 1024.
     */
    private static final int START_YEAR = 1000;
    private static final int END_YEAR = 3000;

    private Button mBtnNegative;
    private Button mBtnPositive;
    private TextView mTvStart;
    private TextView mTvEnd;
    private View mLineStart;
    private View mLineEnd;

    private LoopView mLoopViewYear;
    private LoopView mLoopViewMonth;
    private LoopView mLoopViewDay;

    private List<String> mListYear;
    private List<String> mListMonth;
    private List<String> mListDay;

    /**
     * The listener's onTermPickComplete() receives this same array object.
     */
    private int[][] mSelectedDate;

    /**
     * Nothing shown sets this to false, so getMaxDay() uses the wheel's year.
     */
    private boolean mIsYearEnable = true;

    private OnTermPickCompleteListener mOnTermPickCompleteListener;

    /**
     * Which row of mSelectedDate the wheels edit: 0 for start, 1 for end; it starts as 0.
     */
    private int mType;

    public TermPickerDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_term_picker);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mBtnNegative = findViewById(R.id.btn_negative);
        mBtnPositive = findViewById(R.id.btn_positive);
        mTvStart = findViewById(R.id.tv_start);
        mTvEnd = findViewById(R.id.tv_end);
        mLineStart = findViewById(R.id.v_line_start);
        mLineEnd = findViewById(R.id.v_line_end);


        // Year
        mLoopViewYear = findViewById(R.id.loopview_year);
        mLoopViewYear.setItemsVisibleCount(7);
        // Changing year or month can change the month length, so the day list is rebuilt and its
        // index clamped before the date is read back.
        mLoopViewYear.setListener(position -> {
            initDay();
            refreshDate();
        });
        // Month
        mLoopViewMonth = findViewById(R.id.loopview_month);
        mLoopViewMonth.setItemsVisibleCount(7);
        mLoopViewMonth.setLoopEnable(false);
        mLoopViewMonth.setListener(position -> {
            initDay();
            refreshDate();
        });
        // Day
        mLoopViewDay = findViewById(R.id.loopview_day);
        mLoopViewDay.setItemsVisibleCount(7);
        mLoopViewDay.setLoopEnable(false);
        mLoopViewDay.setListener(position -> {
            refreshDate();
        });
    }

    private void initData() {
        // Each array is used as year, 1-based month, day. Both sides start from the same date,
        // which isInvalidData() accepts because start is taken at 00:00:00 and end at 23:59:59.
        int[] startDateArray = DateUtil.getDateArray();
        int[] endDateArray = DateUtil.getDateArray();
        mSelectedDate = new int[2][3];
        mSelectedDate[0] = startDateArray;
        mSelectedDate[1] = endDateArray;
        mTvStart.setText(mSelectedDate[0][0] + "-" + mSelectedDate[0][1] + "-" + mSelectedDate[0][2]);
        mTvEnd.setText(mSelectedDate[1][0] + "-" + mSelectedDate[1][1] + "-" + mSelectedDate[1][2]);

        // Year
        mListYear = new ArrayList<>();
        for (int i = START_YEAR; i < END_YEAR; i++) {
            mListYear.add(i + ResourceUtil.getString(R.string.unit_year));
        }
        mLoopViewYear.setItems(mListYear);
        // The public setters store both rows but position the wheel on the end value.
        setSelectedYear(startDateArray[0], endDateArray[0]);

        // Month
        mListMonth = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            mListMonth.add(i + ResourceUtil.getString(R.string.unit_month));
        }
        mLoopViewMonth.setItems(mListMonth);
        setSelectedMonth(startDateArray[1], endDateArray[1]);

        // Day
        mListDay = new ArrayList<>();
        // The year and month wheels are already positioned above, so getMaxDay() sees the month
        // whose length the day list needs.
        int maxDay = getMaxDay();
        for (int i = 1; i <= maxDay; i++) {
            mListDay.add(i + ResourceUtil.getString(R.string.unit_day));
        }
        mLoopViewDay.setItems(mListDay);
        setSelectedDay(startDateArray[2], endDateArray[2]);
    }

    private void initDay() {
        int index = mLoopViewDay.getSelectedItem();
        mListDay = new ArrayList<>();
        int maxDay = getMaxDay();
        for (int i = 1; i <= maxDay; i++) {
            mListDay.add(i + ResourceUtil.getString(R.string.unit_day));
        }
        mLoopViewDay.setItems(mListDay);
        // Keeps the previous day index unless the new month is shorter: index 30 (day 31) moving
        // to a 28-day February becomes 27 (day 28).
        int tmpIndex = index >= mListDay.size() ? mListDay.size() - 1 : index;
        mLoopViewDay.setCurrentPosition(tmpIndex);
    }

    private void initEvent() {
        mBtnNegative.setOnClickListener(view -> {
            if (isShowing()) {
                dismiss();
            }
        });

        mBtnPositive.setOnClickListener(view -> {
            // On an invalid range, confirm does nothing and the dialog stays open.
            if (isInvalidData()) {
                return;
            }
            if (mOnTermPickCompleteListener != null) {
                mOnTermPickCompleteListener.onTermPickComplete(mSelectedDate);
            }
            if (isShowing()) {
                dismiss();
            }
        });

        mTvStart.setOnClickListener(view -> {
            mType = 0;
            setSelectedYear(mSelectedDate[0][0]);
            // Stored months are 1-based while the month wheel index is 0-based, hence the - 1.
            setSelectedMonth(mSelectedDate[0][1] - 1);
            // initDay() runs after year and month are set and before the day, so the day list
            // matches the stored month before setSelectedDay() clamps to it.
            initDay();
            setSelectedDay(mSelectedDate[0][2]);
            // The colors mark the active side: black text and accent underline for the edited
            // date, grey text and line color for the other.
            mTvStart.setTextColor(getContext().getResources().getColor(R.color.theme_black));
            mTvEnd.setTextColor(getContext().getResources().getColor(R.color.theme_grey));
            mLineStart.setBackgroundColor(getContext().getResources().getColor(R.color.theme_accent));
            mLineEnd.setBackgroundColor(getContext().getResources().getColor(R.color.line));
        });

        mTvEnd.setOnClickListener(view -> {
            mType = 1;
            setSelectedYear(mSelectedDate[1][0]);
            setSelectedMonth(mSelectedDate[1][1] - 1);
            initDay();
            setSelectedDay(mSelectedDate[1][2]);
            mTvStart.setTextColor(getContext().getResources().getColor(R.color.theme_grey));
            mTvEnd.setTextColor(getContext().getResources().getColor(R.color.theme_black));
            mLineStart.setBackgroundColor(getContext().getResources().getColor(R.color.line));
            mLineEnd.setBackgroundColor(getContext().getResources().getColor(R.color.theme_accent));
        });
    }

    /**
     * Set year
     */
    private void setSelectedYear(int year) {
        // Years below the range select the first entry and years above it the last; otherwise the
        // index is year - START_YEAR.
        if (year < START_YEAR) {
            mLoopViewYear.setCurrentPosition(0);
        } else if (year > END_YEAR) {
            mLoopViewYear.setCurrentPosition(mListYear.size() - 1);
        } else {
            mLoopViewYear.setCurrentPosition(year - START_YEAR);
        }
    }

    /**
     * Set month
     */
    private void setSelectedMonth(int month) {
        // Takes a 0-based month index; values above 12 select index 11, December.
        if (month > 12) {
            mLoopViewMonth.setCurrentPosition(11);
        } else {
            mLoopViewMonth.setCurrentPosition(month);
        }
    }

    /**
     * Set day
     */
    private void setSelectedDay(int day) {
        // Takes a 1-based day. A day past the month's end selects the last day, e.g. 31 in a
        // 30-day month gives index 29.
        if (day > mListDay.size()) {
            mLoopViewDay.setCurrentPosition(mListDay.size() - 1);
        } else {
            mLoopViewDay.setCurrentPosition(day - 1);
        }
    }

    /**
     * Set year
     */
    public void setSelectedYear(int start, int end) {
        mSelectedDate[0][0] = start;
        mSelectedDate[1][0] = end;
        setSelectedYear(end);
    }

    /**
     * Set month
     */
    public void setSelectedMonth(int start, int end) {
        mSelectedDate[0][1] = start;
        mSelectedDate[1][1] = end;
        // The month arguments are 1-based and are converted to the wheel's 0-based index here.
        setSelectedMonth(end - 1);
    }

    /**
     * Set day
     */
    public void setSelectedDay(int start, int end) {
        mSelectedDate[0][2] = start;
        mSelectedDate[1][2] = end;
        setSelectedDay(end);
    }

    /**
     * Get selected year
     */
    public int getSelectedYear() {
        // Inverse of the index rule in setSelectedYear: index 1024 gives 2024.
        return mLoopViewYear.getSelectedItem() + START_YEAR;
    }

    /**
     * Get selected month
     */
    public int getSelectedMonth() {
        // Returns the 0-based wheel index (January = 0), matching Calendar.MONTH; refreshDate()
        // adds 1 before storing.
        return mLoopViewMonth.getSelectedItem();
    }

    /**
     * Get selected day
     */
    public int getSelectedDay() {
        return mLoopViewDay.getSelectedItem() + 1;
    }

    /**
     * Refresh date
     */
    public void refreshDate() {
        // Copies the wheel values into the row chosen by mType and rewrites that side's label as
        // year-month-day without zero padding, e.g. 2024-3-5.
        switch (mType) {
            case 0:
                mSelectedDate[0][0] = getSelectedYear();
                mSelectedDate[0][1] = getSelectedMonth() + 1;
                mSelectedDate[0][2] = getSelectedDay();
                mTvStart.setText(mSelectedDate[0][0] + "-" + mSelectedDate[0][1] + "-" + mSelectedDate[0][2]);
                break;
            case 1:
                mSelectedDate[1][0] = getSelectedYear();
                mSelectedDate[1][1] = getSelectedMonth() + 1;
                mSelectedDate[1][2] = getSelectedDay();
                mTvEnd.setText(mSelectedDate[1][0] + "-" + mSelectedDate[1][1] + "-" + mSelectedDate[1][2]);
                break;
        }

    }

    /**
     * Get the maximum day of the selected month
     */
    private int getMaxDay() {
        Calendar calendar = Calendar.getInstance();
        // The day is set to 1 before year and month, so a current day such as 31 cannot roll the
        // date into the next month when February is set.
        calendar.set(Calendar.DATE, 1);
        if (mIsYearEnable) {
            calendar.set(Calendar.YEAR, getSelectedYear());
        } else {
            // Without a selected year, use a leap year
            calendar.set(Calendar.YEAR, 2008);
        }
        // getSelectedMonth() is already 0-based, the form Calendar.MONTH expects.
        calendar.set(Calendar.MONTH, getSelectedMonth());
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public void setOnTermPickCompleteListener(OnTermPickCompleteListener onTermPickCompleteListener) {
        this.mOnTermPickCompleteListener = onTermPickCompleteListener;
    }

    public interface OnTermPickCompleteListener {
        void onTermPickComplete(int[][] selectedDate);
    }

    public boolean isInvalidData() {
        boolean isInvalid;
        int startYear = mSelectedDate[0][0];
        int startMonth = mSelectedDate[0][1];
        int startDay = mSelectedDate[0][2];

        // The start is taken at 00:00:00 and the end at 23:59:59 of their days, so a single-day
        // range is valid and the check in effect fails only when the start day is after the end
        // day. Start 2024-3-5 against end 2024-3-4 puts the start later than the end, so this
        // returns true.
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTimeZone(TimeZone.getDefault());
        calendarStart.set(Calendar.YEAR, startYear);
        calendarStart.set(Calendar.MONTH, startMonth - 1);
        calendarStart.set(Calendar.DAY_OF_MONTH, startDay);
        calendarStart.set(Calendar.HOUR_OF_DAY, 0);
        calendarStart.set(Calendar.MINUTE, 0);
        calendarStart.set(Calendar.SECOND, 0);

        int endYear = mSelectedDate[1][0];
        int endMonth = mSelectedDate[1][1];
        int endDay = mSelectedDate[1][2];
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTimeZone(TimeZone.getDefault());
        calendarEnd.set(Calendar.YEAR, endYear);
        calendarEnd.set(Calendar.MONTH, endMonth - 1);
        calendarEnd.set(Calendar.DAY_OF_MONTH, endDay);
        calendarEnd.set(Calendar.HOUR_OF_DAY, 23);
        calendarEnd.set(Calendar.MINUTE, 59);
        calendarEnd.set(Calendar.SECOND, 59);

        isInvalid = (calendarStart.getTimeInMillis() >= calendarEnd.getTimeInMillis());
        return isInvalid;
    }
}
