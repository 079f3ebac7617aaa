/*
 * Listener receiving changed device data as a map of string keys to DeviceAttributeModel
 * snapshots.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.listener;

import com.galdarix.uhome.uplus.plugin.updeivceplugin.model.DeviceAttributeModel;

import java.util.Map;

/**
 * <p>Description:单个设备监听器回调</p>
 *
 *
 */
public interface UpDeviceChangedListener {
    void onDeviceChanged(Map<String, DeviceAttributeModel> device);
}
