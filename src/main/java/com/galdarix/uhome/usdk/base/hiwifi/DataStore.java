/*
 * Keeps the client id (the Android ID), the router MAC found by the latest environment check, and
 * a map from router MAC to client secret that mirrors the private "iot" preferences. Secrets are
 * read and written under the current searched MAC, so setSearchedMac must run before
 * getClientSecret or setClientSecret.
 */
package com.galdarix.uhome.usdk.base.hiwifi;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.AndroidDeviceUtil;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;

import java.util.HashMap;
import java.util.Map;

public class DataStore {

    private SharedPreferences preferences;
    /**
     * Router MAC to client secret, filled from every entry in the preferences file, so that file
     * is expected to hold only string values.
     */
    private Map<String, String> bindedMac;
    private String clientId;        // 客户端id
    private String searchedMac;     // 内存保存搜索mac

    static final class InstanceHolder {

        /**
         * Created on the first getInstance call, so the SDK context is read at that moment.
         */
        private static DataStore instance = new DataStore();
    }

    public static DataStore getInstance() {
        return DataStore.InstanceHolder.instance;
    }

    /**
     * With no context yet, clientId, preferences and the map all stay null.
     */
    public DataStore() {
        Context context = SDKRuntime.getInstance().getContext();
        if (context != null) {
            setClientId(AndroidDeviceUtil.getAndroidID(context));
            setPreferences(context.getSharedPreferences("iot", Context.MODE_PRIVATE));
        }

    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getSearchedMac() {
        return searchedMac;
    }

    public void setSearchedMac(String mac) {
        uSDKLogger.d("save router mac <%s>", mac);
        searchedMac = mac;
    }

    public synchronized String getClientSecret() {
        if (bindedMac == null) {
            return null;
        }
        return bindedMac.get(searchedMac);
    }

    /**
     * A null or empty secret removes the entry for the current MAC, otherwise it is stored; commit
     * writes the file before returning, keeping memory and disk in step.
     */
    public synchronized void setClientSecret(String secret) {
        if (bindedMac == null) {
            bindedMac = new HashMap<>();
        }

        if (TextUtils.isEmpty(secret)) {
            bindedMac.remove(searchedMac);
            preferences.edit().remove(searchedMac).commit();
        } else {
            bindedMac.put(searchedMac, secret);
            preferences.edit().putString(searchedMac, secret).commit();
        }
    }

    public void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
        bindedMac = (Map<String, String>) preferences.getAll();
    }

    public String getAppId() {
        return "YOUR_APP_ID";
    }

    public String getAppName() {
        return "iot-haier";
    }

    public String getAppSecret() {
        return "YOUR_APP_SECRET";
    }
}
