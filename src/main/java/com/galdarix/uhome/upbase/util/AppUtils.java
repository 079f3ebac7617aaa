/*
 * Static entry point that gathers app identity from several holders. Ids, keys, channel, versions,
 * meta-data and server environment come from AppInfo's current provider. The client id comes from
 * ClientId, and user center values come from UserCenterConfig. Debug and gray mode are kept in
 * static volatile fields here, so any thread sees the last set value.
 */
package com.galdarix.uhome.upbase.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.ipc.pluginapi.appinfo.ServerEnv;

/**
 * The app's identity and switches for every library: ids and keys from {@link AppInfo}, the
 * client id, the user center settings, debug and gray mode.
 */
public class AppUtils {

    /**
     * Null means setDebug has not been called yet. isDebug then falls back to the manifest's
     * debuggable flag.
     */
    private static volatile Boolean debug;
    private static volatile boolean grayMode;

    public static String getAppId() {
        return AppInfo.getInstance().getAppId();
    }

    /**
     * The context is ignored. This overload and the other Context overloads give the same answer
     * as the no-argument form.
     */
    public static String getAppId(Context context) {
        return getAppId();
    }

    public static String getAppKey() {
        return AppInfo.getInstance().getAppKey();
    }

    public static String getAppKey(Context context) {
        return getAppKey();
    }

    public static String getAppChannel() {
        return AppInfo.getInstance().getAppChannel();
    }

    public static ServerEnv getServerEnv() {
        return AppInfo.getInstance().getProvider().getServerEnv();
    }

    public static ServerEnv getServerEnv(Context context) {
        return getServerEnv();
    }

    public static String getClientId() {
        // ClientId returns an empty string rather than null when no provider is set or the
        // provider gives nothing.
        return ClientId.getInstance().get();
    }

    public static String getVersionName() {
        return AppInfo.getInstance().getVersionName();
    }

    public static String getVersionName(Context context) {
        return getVersionName();
    }

    public static int getVersionCode() {
        return AppInfo.getInstance().getVersionCode();
    }

    public static long getLongVersionCode() {
        return AppInfo.getInstance().getLongVersionCode();
    }

    public static String getMetaDataByKey(Context context, String key) {
        // Null is passed as the default, so a missing key yields null. The context argument is not
        // used.
        return AppInfo.getInstance().getMetaDataByKey(key, null);
    }

    public static String getUserCenterUrl() {
        return UserCenterConfig.getUrl();
    }

    public static String getUserCenterClientId() {
        return UserCenterConfig.getClientId();
    }

    public static String getUserCenterSecret() {
        return UserCenterConfig.getSecret();
    }

    /** Set by the debug page; until then whether the app was built debuggable. */
    public static boolean isDebug() {
        // The field is read once into a local, so the null check and the return see the same value
        // even if another thread calls setDebug in between.
        Boolean value = debug;
        if (value != null) {
            return value;
        }
        Context context = AppContext.getContext();
        // Without an app context this returns false. Otherwise the debuggable bit of the installed
        // application's flags decides.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void setDebug(boolean isDebug) {
        // Once set, the manifest flag is no longer consulted. No method here clears the field back
        // to null.
        debug = isDebug;
    }

    /** Gray mode shows the app in shades of gray. */
    public static boolean isGrayMode() {
        return grayMode;
    }

    public static void setGrayMode(boolean isGrayMode) {
        grayMode = isGrayMode;
    }
}
