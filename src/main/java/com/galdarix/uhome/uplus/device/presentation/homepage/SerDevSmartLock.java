/*
 * Shows a smart lock's state on the home page as one status line, using the gas_cooker_on and
 * gas_cooker_off string resources. The constructor shows the off text as the default, then
 * refreshes from the device.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.smarthome.SmartLock;
import com.galdarix.uhome.uplus.device.devices.wifi.smarthome.SmartLockBase;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevSmartLock extends ServiceDevice {
    public SerDevSmartLock(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        statusTxt1 = context.getString(R.string.gas_cooker_off);
        labelTxt1 = context.getString(R.string.home_device_label_safety_power_status);
        deviceIcnId = R.drawable.ic_home_device_lock;
        analysisDeviceAttributes(deviceInfo.getDevice());
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {
        SmartLock smartLock = (SmartLock) device;
        deviceIcnId = R.drawable.ic_home_device_lock;
        if(smartLock != null)
        {
            isAlarm = smartLock.isAlarm();
            // CLOSE maps to the off text and OPEN to the on text; any other lock status leaves the
            // previous text unchanged.
            if(smartLock.getLockStatus()== SmartLockBase.LockStatus.CLOSE){
                statusTxt1 = context.getString(R.string.gas_cooker_off);
            }else if(smartLock.getLockStatus() == SmartLockBase.LockStatus.OPEN){
                statusTxt1 = context.getString(R.string.gas_cooker_on);
            }
        }

    }

}
