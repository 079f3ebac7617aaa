/*
 * Declares the app, device, display, cache and configuration values the app-info plugin reads.
 * UpAppInfoPluginManager installs an implementation during init and hands it out through
 * getiProvider, and setiProvider can replace it.
 */
package com.galdarix.uhome.uplus.plugin.upappinfoplugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.galdarix.uhome.uplus.cachemanage.ICleanCacheCallBack;

/**
 * 储存数值的接口
 */
public interface IProvider {
    int getWidthPixels(DisplayMetrics displayMetrics, Activity activity);

    int getHeightPixels(DisplayMetrics displayMetrics, Activity activity);

    String getModel();

    String getAppId();

    String getAppKey();

    String getClientId();

    String getUserCenterClientId();

    String getVersionName();

    String getUserCenterSecret();

    String getUserCenterUrl();

    boolean isGrayMode();

    boolean getTestMode();

    String getServerEnv();

    String getBuildVersion();

    /**
     * Size in whatever unit the cache helper reports, taken for the given Activity.
     */
    long getCacheSize(Activity activity);

    /**
     * Completion is reported through the callback rather than a return value; clearAll selects how
     * much is removed.
     */
    void cleanApplicationCache(Activity activity, boolean clearAll, ICleanCacheCallBack iCleanCacheCallBack);

    /**
     * Throws when the package lookup for the given context fails.
     */
    int getPreview(Context context) throws PackageManager.NameNotFoundException;

    long getLongVersionCode();

    long getVersionCode();

    boolean isGuestMode();

    int getStatusBarHeight(Activity activity);

    int getNavigationBarHeight(Activity activity);

    float getDensityDpi(Activity activity);

    boolean osVersionGreaterAndroidPie();

    Object optFunctionToggle(String key);
}
