package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.listener;

import org.json.JSONObject;

/**
 * ble 设备列表变化的监听器
 */
public interface BleDeviceListChangeListener {

    /**
     * ble 设备列表变化的通知
     * @param result ble 设备列表
     */
    void onDeviceListChanged(JSONObject result);

}
