package com.galdarix.uhome.uplus.community.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times of posts, comments and messages as the community lists show them. The server sends
 * "yyyy-MM-dd HH:mm:ss"; getTimeFormat turns it into "刚刚" (under a minute), "N分钟前" (under an
 * hour), "HH:mm" (today), "昨天 HH:mm" (yesterday), "MM-dd HH:mm" (this year) or "yyyy-MM-dd".
 */
public class TimeFormatUtil {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    /** The millisecond time in the server's form, "yyyy-MM-dd HH:mm:ss". */
    public static String formatTimeInMillis(long timeInMillis) {
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(new Date(timeInMillis));
    }

    /** The display form of a "yyyy-MM-dd HH:mm:ss" time; a text that is no such time is shown as it is. */
    public static String getTimeFormat(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        Date date;
        try {
            date = new SimpleDateFormat(PATTERN, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            return time;
        }
        long now = System.currentTimeMillis();
        long age = now - date.getTime();
        if (age >= 0 && age < MINUTE) {
            return "刚刚";
        }
        if (age >= 0 && age < HOUR) {
            return (age / MINUTE) + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        }
        if (today.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            int days = today.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
            }
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }
}
