/*
 * Caches the power, security-control and alarm flags of a SafetyAll36 device for its list card,
 * and forwards power and security commands to it. syncDeviceData binds the device the first time
 * getDevice returns a SafetyAll36, copies its flags, and recomputes powerVM. Until then every flag
 * stays false.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.safety.list;

import com.galdarix.uhome.uplus.device.devices.wifi.safety.SafetyAll36;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

public class SafetyAll36VM extends AbsDeviceVM {

    private boolean isPower;
    private boolean isSecurityCtrl;
    private boolean isAlarm;
    /**
     * Button state whose icon and text colour refreshPowerVM rewrites in place; callers read it
     * through getPowerVM.
     */
    private ItemButtonBean powerVM;

    private SafetyAll36 safetyAll36;

    public SafetyAll36VM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    public boolean isPower() {
        return isPower;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public boolean isSecurityCtrl(){
        return isSecurityCtrl;
    }

    @Override
    protected void init() {
        // Starts with the power-off icon so the button has an image before the first sync.
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
    }

    @Override
    protected void syncDeviceData() {
        // The device reference is bound once and kept, so later calls skip the instanceof check.
        if (safetyAll36 == null && getDevice() instanceof SafetyAll36) {
            safetyAll36 = (SafetyAll36) getDevice();
        }
        if (safetyAll36 != null) {
            this.isPower = safetyAll36.isPower();
            this.isSecurityCtrl = safetyAll36.isSecurityCtrl();
            this.isAlarm = safetyAll36.isAlarm();
            refreshPowerVM();
        }
    }

    @Override
    public boolean isAlarm() {
        return isAlarm;
    }

    private void refreshPowerVM() {
        // The on icon needs the device both online and powered, so a powered device that went
        // offline shows the off icon.
        if (isOnline() && isPower()) {
            powerVM.textColor = R.color.device_font_blue;
            powerVM.icon = R.drawable.icon_device_list_power_on;
        } else {
            powerVM.textColor = R.color.device_font_gray;
            powerVM.icon = R.drawable.icon_device_list_power_off;
        }
    }

    /**
     * safetyAll36 stays null until syncDeviceData has bound the device, so both command methods
     * need a completed sync first.
     */
    public void execPower() {
        safetyAll36.execPower();
    }

    public void execSecurityCtrl(){
        safetyAll36.execSecurityControl();
    }
}
