/*
 * A ServiceDevice that reads nothing from the device it is given.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage.holders;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.presentation.homepage.ServiceDevice;

public class NoneDevice extends ServiceDevice {


    /**
     * Leaves every field at the value it already has.
     */
    @Override
    public void analysisDeviceAttributes(UpLegacyDevice upDevice) {

    }
}
