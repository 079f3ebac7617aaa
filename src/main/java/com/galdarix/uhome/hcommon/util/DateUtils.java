package com.galdarix.uhome.hcommon.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day and time helpers of the camera pages, all in the device's time zone: day bounds in
 * milliseconds, today's date as text, file-name time stamps and parsing of "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtils {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd";
    private static final String FULL_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /** Start (00:00:00.000) of the day that holds time. */
    public static long getTodayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Last millisecond (23:59:59.999) of the day that holds time. */
    public static long getTodayEnd(long time) {
        return getTomorrowStart(time) - 1;
    }

    /** Start of the day after the one that holds time. */
    public static long getTomorrowStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getTodayStart(time));
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    /** Now as a file-name stamp, e.g. 20261214193012. */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
    }

    /** Today as yyyy-MM-dd. */
    public static String getCurrentTime() {
        return new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()).format(new Date());
    }

    /** Tomorrow as yyyy-MM-dd. */
    public static String addOneday() {
        return new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault())
                .format(new Date(System.currentTimeMillis() + DAY_MILLIS));
    }

    /** Today as shown over a video, yyyy-MM-dd. */
    public static String getStringDate() {
        return getCurrentTime();
    }

    /** The day of time as yyyy-MM-dd. */
    public static String getDateByCurrentTiem(long time) {
        return new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()).format(new Date(time));
    }

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" text; 0 when it can't be read. */
    public static long getMills(String dateTime) {
        return getTimeMillis(dateTime, FULL_PATTERN);
    }

    /** Milliseconds of a date text in the given pattern; 0 when it can't be read. */
    public static long getTimeMillis(String date, String pattern) {
        try {
            Date d = new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
            return d == null ? 0 : d.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static int getYear(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.YEAR);
    }

    /** Month of time, 1 to 12. */
    public static int getMonth(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.MONTH) + 1;
    }
}
