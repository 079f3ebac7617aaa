/*
 * Interface for building an UpLegacyDevice from an UpCloudDevice and a gateway id.
 */
package com.galdarix.uhome.updevice.device.api;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

public interface UpDeviceFactory {

    UpLegacyDevice generate(UpCloudDevice cloudDevice, String gatewayId);
}
