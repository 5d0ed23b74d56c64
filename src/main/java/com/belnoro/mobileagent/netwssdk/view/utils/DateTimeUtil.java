/*
 * Turns a yyyy-MM-dd date string into a month label: "本月" (this month) when the date is in the
 * current month and year, otherwise the month number followed by "月".
 */
package com.belnoro.mobileagent.netwssdk.view.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimeUtil {

    private DateTimeUtil(){}

    public static String getMonthDes(String date) {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        Calendar calendar_date = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String mont_desc = "本月";
        try {
            calendar_date.setTime(simpleDateFormat.parse(date));
            int month_date = calendar_date.get(Calendar.MONTH);
            int year_date = calendar_date.get(Calendar.YEAR);
            if (month != month_date || year != year_date) {
                // Calendar.MONTH counts from 0, so the +1 gives the calendar month; a parsed March
                // has MONTH 2 and is shown as "3月".
                mont_desc = (month_date + 1) + "月";
            }
        } catch (ParseException e) {
            // An unparseable string leaves the default, so "本月" is returned.
            e.printStackTrace();
        }
        return mont_desc;
    }
}
