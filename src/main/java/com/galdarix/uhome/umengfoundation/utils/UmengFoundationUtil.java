package com.galdarix.uhome.umengfoundation.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galdarix.uhome.upbase.AppContext;

/**
 * Reads the application's manifest meta-data (for example UMENG_APPKEY).
 */
public class UmengFoundationUtil {

    /** The value of the named meta-data entry as text; empty when it is missing. */
    public static String getMetaData(String name) {
        Context context = AppContext.getApplication();
        if (context == null || name == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return "";
            }
            Object value = metaData.get(name);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
