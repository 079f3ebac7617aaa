/*
 * Plugin contract that looks up a device by id and sub-device number and reports which protocol it
 * supports.
 */
package com.galdarix.uhome.uplus.pluginapi.updevice;

import com.galdarix.uhome.uplus.pluginapi.core.BasePlugin;
import com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDevice;

public interface UpDevicePlugin extends BasePlugin {

    UpDevice getDevice(String id, String subDevNo);

    String getSupportProtocol();

}
