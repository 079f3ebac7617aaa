/*
 * Holds the app's version code, version name and manifest meta-data bundle. The constructor and
 * setters are package-private, so only this package fills it; callers read through the public
 * getters.
 */
package com.galdarix.uhome.uphybrid.plugin.cache.util;

import android.os.Bundle;

public class AppInfo {

    private Bundle metaData;
    private int versionCode;
    private String versionName;

    AppInfo() {
        // do nothing!
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public String getMetaData(String key) {
        return getMetaData(key, null);
    }

    public String getMetaData(String key, String defaultValue) {
        // Falls back to defaultValue both when the app declares no meta-data (null bundle) and
        // when the key is absent, so getAppId and getAppKey return null in either case.
        return metaData != null ? metaData.getString(key, defaultValue) : defaultValue;
    }

    public String getAppId() {
        return getMetaData("APP_ID");
    }

    public String getAppKey() {
        return getMetaData("APP_KEY");
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    void setMetaData(Bundle metaData) {
        this.metaData = metaData;
    }

    void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
