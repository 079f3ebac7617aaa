/*
 * Listener given an untyped UpDevicePluginResult when the batch device list changes.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.listener;

import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.UpDevicePluginResult;

/**
 * <p>Description:批量设备返回的回调接口</p>
 *
 */
public interface BatchDeviceListChangedListener {
    void onDeviceListChanged(UpDevicePluginResult result);
}
