/*
 * Process-wide singleton that forwards every query to a swappable AppInfoProvider, read at call
 * time. After setProvider, even callers that already hold this instance get answers from the new
 * provider.
 */
package com.galdarix.uhome.upbase.util;

import org.json.JSONObject;

/**
 * The app's own information, read through a replaceable {@link AppInfoProvider} (the default one
 * reads the package and its meta-data).
 */
public class AppInfo {

    private static final AppInfo INSTANCE = new AppInfo();

    /**
     * The field is volatile so a provider set on one thread is seen by readers on others. It
     * starts as the default provider so queries work before any setProvider call.
     */
    private volatile AppInfoProvider provider = new AppInfoProvider.DefaultProvider();

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    /** A null provider keeps the one set before. */
    public void setProvider(AppInfoProvider provider) {
        if (provider != null) {
            this.provider = provider;
        }
    }

    public AppInfoProvider getProvider() {
        return provider;
    }

    public int getVersionCode() {
        return provider.getVersionCode();
    }

    /**
     * Forwards to the provider's long form, which may hold codes too large for getVersionCode's
     * int.
     */
    public long getLongVersionCode() {
        return provider.getLongVersionCode();
    }

    public String getVersionName() {
        return provider.getVersionName();
    }

    public String getMetaDataByKey(String key, String defaultValue) {
        return provider.getMetaDataByKey(key, defaultValue);
    }

    public String getUpConfigDataByKey(String key, String defaultValue) {
        return provider.getUpConfigDataByKey(key, defaultValue);
    }

    /**
     * The provider's JSON object for the key is returned as is. Overloading on arity separates
     * this from the String form above.
     */
    public JSONObject getUpConfigDataByKey(String key) {
        return provider.getUpConfigDataByKey(key);
    }

    public String getAppId() {
        return provider.getAppId();
    }

    public String getAppKey() {
        return provider.getAppKey();
    }

    public String getAppChannel() {
        return provider.getAppChannel();
    }
}
