/*
 * Holds the app's version code, version name and manifest meta-data, which package-private setters
 * in this package fill and public getters read. String lookups fall back to a default, or to null
 * if none is given.
 */
package com.galdarix.uhome.upbase.app;

import android.os.Bundle;

/**
 * Application info class
 */
public class AppInfo {

    private Bundle metaData;
    private int versionCode;
    private String versionName;

    AppInfo() {
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public String getMetaData(String key) {
        return getMetaData(key, null);
    }

    /**
     * Falls back to defaultValue both when no bundle is set and when the bundle lacks the key.
     */
    public String getMetaData(String key, String defaultValue) {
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
