/*
 * Exposes two callbacks from one holder: one for device changes and one for sub-device changes.
 */
package com.galdarix.uhome.uphybrid.plugin.device;

import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpSubDevChangeCallback;

public interface UpDeviceCallbackHolder {

    UpDeviceChangeCallback getDeviceChangeCallback();

    UpSubDevChangeCallback getSubDevChangeCallback();

}
