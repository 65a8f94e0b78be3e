/*
 * Converts between Dates and "yyyy-MM-dd" text in the device's default time zone, and measures
 * whole-day gaps between midnights. Every call builds its own SimpleDateFormat because that class
 * keeps mutable parse state and must not be shared between threads.
 */
package com.lormevio.accounting.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    private static final String PATTERN = "yyyy-MM-dd";

    public static String formatDate(Date date) {
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(date);
    }

    /** A value that is no date reads as the epoch, long past. */
    public static Date parseDate(String text) {
        try {
            return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    /** Today at 00:00. */
    public static Calendar getTodayCalendar() {
        Calendar calendar = Calendar.getInstance();
        // Clearing hour, minute, second and millisecond leaves today's local midnight, which is
        // the form daysBetween expects.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** Whole days from one midnight to another (a daylight-saving hour rounds away). */
    public static int daysBetween(Date from, Date to) {
        // 86400000 ms is one day. A 23-hour day gives 82800000 / 86400000 ≈ 0.96, which rounds to
        // 1.
        return (int) Math.round((to.getTime() - from.getTime()) / 86400000d);
    }
}
