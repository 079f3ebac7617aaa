/*
 * Generic hook that reads one UpAttribute into a device, with the device type bound to an
 * UpLegacyDevice subtype.
 */
package com.galdarix.uhome.uplus.device.devices.wifi;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAttribute;

public interface UpAttributeAnalyser<Device extends UpLegacyDevice> {
    void analyse(Device device, UpAttribute attribute);
}
