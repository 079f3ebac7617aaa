package com.galdarix.uhome.uplus.upnetworkconfigplugin.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.upnetworkconfigplugin.NetworkConfigManager;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the Wi-Fi networks the user entered for network configuration (name, password, MAC...), one per
 * SSID, in the app's preferences, so they survive a restart.
 */
public class NetworkConfigPersistence {

    private static final String PREFERENCES_NAME = "up_network_config_wifi";

    private final Gson gson = new Gson();

    private NetworkConfigPersistence() {
    }

    public static NetworkConfigPersistence getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * A later call with the same SSID replaces the earlier entry.
     */
    public synchronized void setUserWifiInfo(WiFiInfo wiFiInfo) {
        if (wiFiInfo == null || TextUtils.isEmpty(wiFiInfo.getName())) {
            return;
        }
        getPreferences().edit().putString(wiFiInfo.getName(), gson.toJson(wiFiInfo)).apply();
    }

    /**
     * Null when nothing is kept for the SSID.
     */
    public synchronized WiFiInfo getUserWifiInfo(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return null;
        }
        String json = getPreferences().getString(ssid, null);
        return json == null ? null : gson.fromJson(json, WiFiInfo.class);
    }

    public synchronized List<WiFiInfo> getUserWifiInfoList() {
        List<WiFiInfo> list = new ArrayList<>();
        for (Map.Entry<String, ?> entry : getPreferences().getAll().entrySet()) {
            if (entry.getValue() instanceof String) {
                list.add(gson.fromJson((String) entry.getValue(), WiFiInfo.class));
            }
        }
        return list;
    }

    private SharedPreferences getPreferences() {
        Context context = NetworkConfigManager.getInstance().getNetworkConfigDelegate().getAppContext().getContext();
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static class Singleton {
        static final NetworkConfigPersistence INSTANCE = new NetworkConfigPersistence();
    }
}
