/*
 * Persists the device info list as Gson JSON under one key in a private SharedPreferences file, so
 * it can be shown at the next start. A missing key or unreadable JSON yields an empty list instead
 * of an error.
 */
package com.galdarix.uhome.uplus.foundation.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.device.impl.DeviceInfoImpl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用户领域的持久缓存: 设备列表保存在 SharedPreferences 中, 下次启动时先用它显示.
 */
public class UpUserDomainCache {
    private static final String PREFS = "up_user_domain_cache";
    private static final String KEY_DEVICE_LIST = "device_info_list";

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public UpUserDomainCache(Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Null removes the key. apply() writes in the background, but later reads in this process
     * already see the change.
     */
    public void setDeviceInfoList(List<DeviceInfo> list) {
        if (list == null) {
            prefs.edit().remove(KEY_DEVICE_LIST).apply();
            return;
        }
        prefs.edit().putString(KEY_DEVICE_LIST, gson.toJson(list)).apply();
    }

    public List<DeviceInfo> getDeviceInfoList() {
        String json = prefs.getString(KEY_DEVICE_LIST, null);
        if (json == null) {
            return Collections.emptyList();
        }
        try {
            // Parsed as DeviceInfoImpl because Gson cannot instantiate the DeviceInfo interface.
            List<DeviceInfoImpl> list = gson.fromJson(json, new TypeToken<List<DeviceInfoImpl>>() {
            }.getType());
            // Gson returns null for a JSON null. Copying into a new list turns
            // List<DeviceInfoImpl> into List<DeviceInfo>.
            return list == null ? Collections.<DeviceInfo>emptyList() : new ArrayList<DeviceInfo>(list);
        } catch (RuntimeException e) {
            UpUserDomainLog.logger().warn("getDeviceInfoList: bad cache", e);
            return Collections.emptyList();
        }
    }

    /**
     * Removes every key in this preferences file, not just the device list.
     */
    public void clear() {
        prefs.edit().clear().apply();
    }
}
