/*
 * Abstract base between the legacy device class and VoiceBoxDot that adds a single hook,
 * doExecTokenForBind, for pushing the user token during binding.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker;

import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

public abstract class VoiceBoxDotBase extends UpLegacyDevice {

    public VoiceBoxDotBase(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    /**
     * 绑定时，更新token
     */
    public abstract void doExecTokenForBind();
}
