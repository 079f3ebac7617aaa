/*
 * Reads the app's version name through PackageManager and tests the debuggable flag in
 * ApplicationInfo.
 */
package com.galdarix.uhome.vdn.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息工具。
 */
public class AppUtils
{
    private AppUtils()
    {
    }

    public static String getAppVersionName(Context context)
    {
        try
        {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            LOG.logger().error("AppUtils.getAppVersionName() failed", e);
            // A failed package lookup is logged and turned into null, so callers must handle null.
            return null;
        }
    }

    public static boolean isDebugApp(Context context)
    {
        // A null context reads as not debuggable.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
