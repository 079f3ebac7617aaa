/*
 * Holds the app variant in a static field shared by the whole process. It returns null until
 * setAppVersion is called.
 */
package com.galdarix.uhome.uplus.plugin.usdkplugin.util;

import com.galdarix.uhome.uplus.plugin.usdkplugin.model.AppVersion;

public class UsdkPluginUtils {
    private static AppVersion appVersion;

    public static AppVersion getAppVersion(){
        return appVersion;
    }

    public static void setAppVersion(AppVersion version){
        appVersion = version;
    }
}
