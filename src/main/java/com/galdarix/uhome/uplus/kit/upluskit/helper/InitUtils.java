package com.galdarix.uhome.uplus.kit.upluskit.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 初始化用到的应用信息: 是否debug包, 包类型与应用id(取自 manifest 的 meta-data).
 */
public class InitUtils {

    private static final String META_APP_ID = "APP_ID";
    private static final String META_PACKAGE_TYPE = "PACKAGE_TYPE";

    public static boolean isDebugApp(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getPackageType(Context context) {
        return getMetaData(context, META_PACKAGE_TYPE);
    }

    public static String getAppId(Context context) {
        return getMetaData(context, META_APP_ID);
    }

    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta == null || !meta.containsKey(key)) {
                return "";
            }
            Object value = meta.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
