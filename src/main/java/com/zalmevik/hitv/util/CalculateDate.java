package com.zalmevik.hitv.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期计算工具类
 */
public class CalculateDate {

    private CalculateDate() {
    }

    /** The current moment. */
    public static Date today() {
        return new Date();
    }

    /**
     * Whole months from {@code from} to {@code to}: a month counts once the day of month (and time
     * of day) of {@code from} is reached again. 15 Jan to 14 Apr gives 2, to 15 Apr gives 3; an
     * earlier {@code to} gives a negative count.
     */
    public static int getMonthDiff(Date to, Date from) {
        if (to.before(from)) {
            return -getMonthDiff(from, to);
        }
        Calendar start = Calendar.getInstance();
        start.setTime(from);
        Calendar end = Calendar.getInstance();
        end.setTime(to);
        int months = (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12
                + end.get(Calendar.MONTH) - start.get(Calendar.MONTH);
        start.add(Calendar.MONTH, months);
        if (start.after(end)) {
            months--;
        }
        return months;
    }
}
