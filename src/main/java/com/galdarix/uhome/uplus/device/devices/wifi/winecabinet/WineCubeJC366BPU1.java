package com.galdarix.uhome.uplus.device.devices.wifi.winecabinet;

import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

/**
 * 酒柜 JC-366BPU1 (wine cube). The tree holds no protocol of its own for it, so it is driven as the Haier
 * wine cabinet (the only wine protocol the tree holds): the pages read its temperature and unit here.
 */
public class WineCubeJC366BPU1 extends WineCabinetHaier {

    public WineCubeJC366BPU1(UpCloudDevice device, UpDeviceToolkit deviceToolkit) {
        super(device, deviceToolkit);
    }

    /** The reported (real) temperature, in the unit {@link #isCelsius()} names. */
    public int getCurTemperatureValue() {
        return getRealTemperature();
    }

    public boolean isCelsius() {
        return isCentGrade();
    }
}
