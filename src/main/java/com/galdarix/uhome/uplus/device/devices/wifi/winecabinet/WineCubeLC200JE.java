package com.galdarix.uhome.uplus.device.devices.wifi.winecabinet;

import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

/** 酒柜 LC-200JE (wine cube), driven as the JC-366BPU1 is (see {@link WineCubeJC366BPU1}). */
public class WineCubeLC200JE extends WineCubeJC366BPU1 {

    public WineCubeLC200JE(UpCloudDevice device, UpDeviceToolkit deviceToolkit) {
        super(device, deviceToolkit);
    }
}
