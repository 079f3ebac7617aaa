/*
 * Renders lock state for the home page, with the constructor setting defaults that
 * analysisDeviceAttributes then refreshes from the device.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.smarthome.SmartLockBase;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * Same display as SerDevSmartLock but for any SmartLockBase.
 */
public class SerDevSmartLockCommon extends ServiceDevice {
    public SerDevSmartLockCommon(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        statusTxt1 = context.getString(R.string.gas_cooker_off);
        labelTxt1 = context.getString(R.string.home_device_label_safety_power_status);
        deviceIcnId = R.drawable.ic_home_device_lock;
        analysisDeviceAttributes(deviceInfo.getDevice());
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {
        // A null device returns before the icon is reset, so every field keeps the constructor
        // defaults or its previous value.
        if (device == null) {
            return;
        }
        SmartLockBase smartLock = (SmartLockBase) device;
        deviceIcnId = R.drawable.ic_home_device_lock;
        isAlarm = smartLock.isAlarm();
        // A switch on an enum throws NullPointerException if getLockStatus returns null; any
        // status other than CLOSE and OPEN leaves statusTxt1 as it was.
        switch (smartLock.getLockStatus())
        {
            case CLOSE:
                statusTxt1 = context.getString(R.string.gas_cooker_off);
                break;
            case OPEN:
                statusTxt1 = context.getString(R.string.gas_cooker_on);
                break;
        }
    }

}
