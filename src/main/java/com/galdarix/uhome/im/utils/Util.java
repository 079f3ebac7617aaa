package com.galdarix.uhome.im.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers of the IM screens: the time shown beside a message, whether a group notice is
 * younger than a day, and an image as Base64 for upload.
 */
public class Util {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * The time of a message as the lists show it: "HH:mm" for today, "MM-dd HH:mm" for an earlier
     * day of this year, "yyyy-MM-dd HH:mm" before that.
     */
    public static String getShowTime(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Whether the time (milliseconds, or "yyyy-MM-dd HH:mm:ss" as the group server sends it) lies
     * within the last 24 hours. An empty or unreadable time is not.
     */
    public static boolean isIn24Hours(String time) {
        if (TextUtils.isEmpty(time)) {
            return false;
        }
        long millis;
        try {
            millis = Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            try {
                millis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time.trim()).getTime();
            } catch (ParseException pe) {
                return false;
            }
        }
        long age = System.currentTimeMillis() - millis;
        return age >= 0 && age < DAY_MILLIS;
    }

    /** The bitmap as JPEG, Base64 encoded without line breaks; null for no bitmap. */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
