/*
 * Reads configuration strings either from this activity's manifest meta-data or from the app's
 * generated BuildConfig class through reflection. Both methods catch exceptions, log them and
 * return an empty string, so callers cannot tell a missing or unreadable key from an empty value.
 */
package com.galdarix.uhome.uplus.qqmusicauth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galdarix.uhome.uplus.qqmusicauth.log.QQMusicAuthLog;

public class QMusicAuthUtil {

    //获取AndroidManifast中的Meta信息
    public static String getMetaDataByKey(Activity activity, String key) {
        String result = "";
        try {
            ActivityInfo activityInfo =
                    activity.getPackageManager()
                            .getActivityInfo(
                                    activity.getComponentName(), PackageManager.GET_META_DATA);
            // metaData is null when the activity declares no meta-data; containsKey then throws,
            // and the catch leaves the result empty.
            Bundle metaData = activityInfo.metaData;
            if (metaData.containsKey(key)) {
                // String.valueOf keeps non-string meta-data usable, e.g. an integer value 5
                // becomes "5".
                result = String.valueOf(metaData.get(key));
            } else {
                QQMusicAuthLog.logger().error("getMetaDataByKey meta not contain {}", key);
            }
        } catch (Exception e) {
            QQMusicAuthLog.logger().error("getMetaDataByKey error", e);
        }
        QQMusicAuthLog.logger().debug("getMetaDataByKey key = {} result = {}", key, result);
        return result;
    }

    //获取自己app的BuildConfig中的信息
    public static String getAppBuildConfigByKey(Context context, String key) {
        String result = "";
        try {
            final String pkgName = context.getPackageName();
            // The class name is built from the package name, so package a.b loads a.b.BuildConfig;
            // if no such class exists, the result stays empty.
            Class<?> buildConfigClass = Class.forName(pkgName + ".BuildConfig");
            // get(null) reads a static field; a missing or non-static field throws, which yields
            // the empty string.
            Object obj = buildConfigClass.getField(key).get(null);
            result = String.valueOf(obj);
        } catch (Exception e) {
            QQMusicAuthLog.logger().error("getAppBuildConfigByKey error", e);
        }
        return result;
    }

}
