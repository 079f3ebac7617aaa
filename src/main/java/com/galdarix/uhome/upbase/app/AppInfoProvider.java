/*
 * Builds one process-wide AppInfo from the package manager. initialize must run before
 * getInstance, which throws NullPointerException until then, and each initialize call replaces the
 * instance. It copies the package's version code and name, then its manifest meta-data. If a
 * lookup fails, the error is logged and any field not yet copied stays zero or null.
 */
package com.galdarix.uhome.upbase.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galdarix.uhome.upbase.util.Log;

/**
 * App information provider.
 * You can use this class to get the application's version and meta-data,
 * such as app id and app key.
 */
public class AppInfoProvider {

    private static AppInfoProvider instance = null;

    private final AppInfo appInfo = new AppInfo();

    private AppInfoProvider() {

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

    public static synchronized void initialize(Context context) {
        instance  = new AppInfoProvider();

        PackageManager pm = context.getPackageManager();

        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            instance.appInfo.setVersionCode(pi.versionCode);
            instance.appInfo.setVersionName(pi.versionName);

            // Without GET_META_DATA the returned metaData is null.
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            instance.appInfo.setMetaData(appInfo.metaData);
        } catch (PackageManager.NameNotFoundException e) {
            Log.logger().error(e.getMessage(), e);
        }
    }
}
