/*
 * Holds the on/off state of a gas valve device for its detail screen, copying it from the
 * SafetyGasValue device object in syncDeviceData and passing execOnOff back to that object.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.safety.detail;

import android.app.Activity;
import android.content.Context;

import com.galdarix.uhome.uplus.device.devices.wifi.safety.SafetyGasValue;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;

public class SafetyGasValueVM extends AbsDeviceVM {
    public Context context;
    private boolean isOnOff;

    private SafetyGasValue safetyGasValue;

    public SafetyGasValueVM(Activity activity,DeviceInfo deviceInfo) {
        super(deviceInfo);
        this.context = activity;
    }

    @Override
    protected void init() {
    }

    @Override
    protected void syncDeviceData() {
        // The device reference is cached on the first sync in which getDevice is a SafetyGasValue
        // and kept afterwards; execOnOff depends on a sync having set it.
        if (safetyGasValue == null &&  getDevice() instanceof SafetyGasValue) {
            safetyGasValue = (SafetyGasValue) getDevice();
        }
        // Offline syncs leave isOnOff at its last value; the controller still shows the valve as
        // off because it tests isOnline as well.
        if(isOnline() && safetyGasValue != null) {
            setOnOff(safetyGasValue.isOnOff());
        }
    }

    public void execOnOff(){
        safetyGasValue.execOnOff();
    }

    public int getTextColor(){
        // Returns a color resource id, not a resolved color: the blue id when online, the gray id
        // otherwise.
        int color = R.color.device_font_gray;
        if (isOnline()) {
            color = R.color.device_font_blue;
        }
        return color;
    }

    public boolean isOnOff() {
        return isOnOff;
    }

    public void setOnOff(boolean onOff) {
        isOnOff = onOff;
    }

}
