/*
 * View model for the multi-line parent card. init prepares a power button bean and the card icon,
 * syncDeviceData rebuilds that bean from the device's power state, and execPower sends the
 * opposite of the current state back to the device.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.commercialaircondition.list;

import com.galdarix.uhome.uplus.device.devices.wifi.commercialaircondition.MultiLineChild;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

public class MultiLineParentVM extends AbsDeviceVM {

    private ItemButtonBean powerVM;

    private boolean isPower;
    private MultiLineChild parent;

    public MultiLineParentVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    public ItemButtonBean getPower() {
        return powerVM;
    }

    @Override
    protected void init() {
        powerVM = new ItemButtonBean(-1,-1,R.drawable.icon_device_list_power_off,-1);
        setDeviceIcon(R.drawable.ic_devicelist_fresh_air_system_online);
    }

    @Override
    protected void syncDeviceData() {
        // The device is cached once, and only when it is a MultiLineChild; any other device type
        // leaves parent null, so the sync stops early.
        if (parent==null && (getDevice() instanceof MultiLineChild)) {
            parent = (MultiLineChild) getDevice();
        }

        // Resetting first means an offline device or a missing parent shows a disabled button with
        // the power-off icon. An online device with isPower true gives an enabled button with the
        // power-on icon.
        resetVMState();
        if (!isOnline()||parent==null){
            return;
        }

        isPower = parent.isPower();
        powerVM.isEnable = true;
        powerVM.icon =isPower? R.drawable.icon_device_list_power_on:R.drawable.icon_device_list_power_off;
    }
    private void resetVMState() {
        powerVM.isEnable=false;
        powerVM.icon=R.drawable.icon_device_list_power_off;
    }

    public void execPower(){
        MultiLineChild parent=(MultiLineChild)getDevice();
        parent.execPower(false, !parent.isPower(), this);
    }
}
