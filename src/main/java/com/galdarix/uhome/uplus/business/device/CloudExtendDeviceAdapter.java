/*
 * Wraps any plain cloud device in CloudExtendDevice during conversion and returns objects that
 * already are CloudExtendDevice unchanged, so repeated conversion never nests wrappers.
 */
package com.galdarix.uhome.uplus.business.device;

import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceAdapter;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;

public class CloudExtendDeviceAdapter implements UpCloudDeviceAdapter {

    @Override
    public UpCloudDevice convert(UpCloudDevice cloudDevice) {
        if (!(cloudDevice instanceof CloudExtendDevice)) {
            return new CloudExtendDevice(cloudDevice);
        }
        return cloudDevice;
    }

}
