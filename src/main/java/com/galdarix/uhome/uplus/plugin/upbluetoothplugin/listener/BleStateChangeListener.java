/*
 * Single callback that receives the BLE state change as JSON.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.listener;

import org.json.JSONObject;

/**
 * ble 开关变化的监听器
 */
public interface BleStateChangeListener {

    void onStateChanged(JSONObject result);

}
