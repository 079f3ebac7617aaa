/*
 * Holds the wind-and-rain sensor state for its list card. init sets the card icon, and
 * syncDeviceData binds the SafetyRaining device once, then copies rain, wind speed and alarm into
 * fields the controller reads. Until a device is bound, the fields keep their defaults: null
 * strings and no alarm.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.safety.list;

import com.galdarix.uhome.uplus.device.devices.wifi.safety.SafetyRaining;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;

public class SafetyRainingVM extends AbsDeviceVM {

    private boolean          isAlarm;    // 报警
    private String           raining;
    private String           windSpeed;
    private SafetyRaining    safetyRaining;

    public SafetyRainingVM(DeviceInfo deviceInfo){
        super(deviceInfo);
    }

    public String getRaining() {
        return raining;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.icon_devicelist_safety_fengyu);
    }

    @Override
    public boolean isAlarm() {
        return isAlarm;
    }

    @Override
    protected void syncDeviceData() {
        // The device is bound only when getDevice() is a SafetyRaining; otherwise each sync leaves
        // the fields untouched.
        if (null == safetyRaining && getDevice() instanceof SafetyRaining) {
            safetyRaining = (SafetyRaining) getDevice();
        }

        if (null != safetyRaining) {
            raining = safetyRaining.getRaining();
            windSpeed = safetyRaining.getWindSpeed();
            isAlarm = safetyRaining.isAlarm();
        }
    }
}
