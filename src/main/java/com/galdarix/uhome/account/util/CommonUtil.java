/*
 * Static Android helpers that read manifest and package data or format the time; each lookup
 * failure becomes a plain return value instead of an exception.
 */
package com.galdarix.uhome.account.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 清单meta-data、应用版本和请求序号用的时间串。
 */
public class CommonUtil {
    private CommonUtil() {
    }

    /**
     * 清单中application的meta-data值，没有时为null
     */
    public static String getMeteData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A manifest without meta-data gives a null bundle; a non-text entry is turned into
            // text by String.valueOf, so an integer 3 becomes "3".
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package yields an empty string, whereas getMeteData yields null, so
            // callers test the two differently.
            return "";
        }
    }

    /**
     * 当前时间，yyyyMMddHHmmssSSS
     */
    public static String getTimeString() {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe; Locale.US keeps
        // the digits Western and the stamp is 17 digits long.
        return new java.text.SimpleDateFormat("yyyyMMddHHmmssSSS", java.util.Locale.US).format(new java.util.Date());
    }
}
