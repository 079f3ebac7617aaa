/*
 * Shows a smart speaker's power state on the home page as on/off text, with off as the default
 * until the device is read.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.SmartSpeakerMachine;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevSmartSpeaker extends ServiceDevice {
    public SerDevSmartSpeaker(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        statusTxt1 = context.getString(R.string.gas_cooker_off);
        labelTxt1 = context.getString(R.string.home_device_label_safety_power_status);
        deviceIcnId = R.drawable.ic_home_device_voice;
        analysisDeviceAttributes(deviceInfo.getDevice());
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {
        SmartSpeakerMachine smartSpeaker = (SmartSpeakerMachine) device;
        deviceIcnId = R.drawable.ic_home_device_voice;
        // A null device only resets the icon; otherwise isPowerOn picks the on or off string, so
        // unlike the lock tiles every non-null refresh writes statusTxt1.
        if(smartSpeaker != null)
        {
            isAlarm = smartSpeaker.isAlarm();
            if(smartSpeaker.isPowerOn()){
                statusTxt1 = context.getString(R.string.gas_cooker_on);
            }
            else{
                statusTxt1 = context.getString(R.string.gas_cooker_off);
            }
        }

    }

}
