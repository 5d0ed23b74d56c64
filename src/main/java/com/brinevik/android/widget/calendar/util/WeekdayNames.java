/*
 * Maps a day number to a short Chinese weekday label, 1 for Sunday through 7 for Saturday.
 */
package com.brinevik.android.widget.calendar.util;

public class WeekdayNames {
    private static final String[] WEEKDAYS = buildWeekdays();

    private static String[] buildWeekdays() {
        String[] weekdays = new String[10];
        weekdays[1] = "周日";
        weekdays[2] = "周一";
        weekdays[3] = "周二";
        weekdays[4] = "周三";
        weekdays[5] = "周四";
        weekdays[6] = "周五";
        weekdays[7] = "周六";
        return weekdays;
    }

    /**
     * Slots 0, 8 and 9 return null, and any index outside 0 to 9 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getWeekday(int index) {
        return WEEKDAYS[index];
    }
}
