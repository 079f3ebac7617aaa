/*
 * Reads the app's own package data from PackageManager into one static AppInfo, reached through
 * getInstance. initialize must run before getInstance, which otherwise throws
 * NullPointerException. Each initialize call replaces the instance, so earlier references keep
 * their old data.
 */
package com.galdarix.uhome.uphybrid.plugin.cache.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galdarix.uhome.uphybrid.util.LOG;

public class AppInfoProvider {

    private static AppInfoProvider instance = null;
    private final AppInfo appInfo;

    private AppInfoProvider() {
        appInfo = new AppInfo();
    }

    public static AppInfoProvider getInstance() {
        if (instance == null) {
            throw new NullPointerException("You should call the initialize method first!");
        }
        return instance;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public synchronized static void initialize(Context context) {
        // The instance is set before the lookups, so getInstance still works after a lookup fails;
        // fields not yet filled keep defaults (0, null).
        instance = new AppInfoProvider();
        PackageManager packageManager = context.getPackageManager();
        try {
            // version info
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            instance.appInfo.setVersionCode(packageInfo.versionCode);
            instance.appInfo.setVersionName(packageInfo.versionName);

            // property info
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            instance.appInfo.setMetaData(applicationInfo.metaData);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LOG.logger().error("AppInfoProvider.initialize() : {}", e.getMessage());
        }
    }
}
