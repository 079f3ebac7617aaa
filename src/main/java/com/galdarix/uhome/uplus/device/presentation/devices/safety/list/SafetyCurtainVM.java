/*
 * Caches a SafetyCurtain's power flag and position for the curtain list card, and forwards power
 * and position commands to the device. syncDeviceData binds the device the first time getDevice
 * returns a SafetyCurtain, copies its state and recomputes powerVM. Before that, isPower is false
 * and position is POSITION_0.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.safety.list;

import com.galdarix.uhome.uplus.device.devices.wifi.safety.SafetyCurtain;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

public class SafetyCurtainVM extends AbsDeviceVM {

    private boolean isPower;
    /**
     * This default keeps getPosition non-null for the controller before the first sync.
     */
    private SafetyCurtain.CurtainPosition position = SafetyCurtain.CurtainPosition.POSITION_0;
    private ItemButtonBean powerVM;

    private SafetyCurtain safetyCurtain;

    public SafetyCurtainVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    public boolean isPower() {
        return isPower;
    }

    public SafetyCurtain.CurtainPosition getPosition() {
        return position;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    @Override
    protected void init() {
        // Sets the fixed curtain icon, which the controller reads back through getDeviceIcon on
        // every refresh.
        setDeviceIcon(R.drawable.icon_devicelist_safety_curtain);
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
    }

    @Override
    protected void syncDeviceData() {
        // The device reference is bound once and then reused.
        if (safetyCurtain == null && getDevice() instanceof SafetyCurtain) {
            safetyCurtain = (SafetyCurtain) getDevice();
        }
        if (safetyCurtain != null) {
            isPower = safetyCurtain.isPower();
            position = safetyCurtain.getCurtainPosition();
            refreshPowerVM();
        }
    }

    private void refreshPowerVM() {
        // The on icon and blue text need the device both online and powered; any other state gives
        // the off icon and grey text.
        if (isOnline() && isPower()) {
            powerVM.textColor = R.color.device_font_blue;
            powerVM.icon = R.drawable.icon_device_list_power_on;
        } else {
            powerVM.textColor = R.color.device_font_gray;
            powerVM.icon = R.drawable.icon_device_list_power_off;
        }
    }

    /**
     * Both command methods use safetyCurtain, which stays null until a sync has bound the device.
     */
    public void execPower() {
        safetyCurtain.execPower();
    }

    /**
     * Passes the position string to the device unchanged.
     */
    public void execCurtainPosition(String curtainPosition) {
        safetyCurtain.execCurtainPosition(curtainPosition);
    }

}
