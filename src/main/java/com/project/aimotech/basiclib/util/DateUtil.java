/*
 * Reads the current date and time from a default-zone Calendar and returns them as small int
 * arrays: year, month and day, or hour and minute.
 */
package com.project.aimotech.basiclib.util;

import java.util.Calendar;

@SuppressWarnings("ALL")
public class DateUtil {
    /**
     * 获取年月日
     * @return
     */
    public static int[] getDateArray() {

        int[] date = new int[3];
        Calendar calendar = Calendar.getInstance();
        date[0] = calendar.get(Calendar.YEAR);
        // Calendar months count from 0, so one is added: March comes back as 2 + 1 = 3.
        date[1] = calendar.get(Calendar.MONTH) + 1;
        date[2] = calendar.get(Calendar.DAY_OF_MONTH);

        return date;
    }

    /**
     * 获取时分
     * @return
     */
    public static int[] getTimeArray() {

        int[] time = new int[2];
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY is the 24-hour clock, so 3 PM gives 15.
        time[0] = calendar.get(Calendar.HOUR_OF_DAY);
        time[1] = calendar.get(Calendar.MINUTE);

        return time;
    }
}
