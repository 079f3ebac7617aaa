/*
 * Holds the leak sensor's detail state. init creates a power button bean, and syncDeviceData
 * copies the device's on/off state into a string resource id and a boolean, which the detail
 * controller reads.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.leaksensor.detail;

import com.galdarix.uhome.uplus.device.devices.wifi.leaksensor.LeakSensorHS21ZW;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

/**
 * ViewModel
 */
public class LeakSensorVM extends AbsDeviceVM {

    private ItemButtonBean powerVM;

    private int onOffStatus;
    private boolean isPower;

    public LeakSensorVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        // Only the power-on drawable is given here; the controller shows this icon on its title
        // button.
        powerVM = new ItemButtonBean(-1, R.drawable.device_power_on ,-1);
    }

    @Override
    protected void syncDeviceData() {
        // For any other device type, every field keeps its previous value, which is false and 0
        // before the first matching sync.
        if(getDevice() instanceof LeakSensorHS21ZW) {
            LeakSensorHS21ZW leakSensorHS21ZW = (LeakSensorHS21ZW) getDevice();
            powerVM.isEnable = this.isOnline();
            // Example: a powered device gives R.string.leak_sensor_on; an unpowered one gives
            // R.string.leak_sensor_off.
            onOffStatus = leakSensorHS21ZW.isPower() ? R.string.leak_sensor_on : R.string.leak_sensor_off;
            isPower = leakSensorHS21ZW.isPower();
        }
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public int getOnOffStatus() {
        return onOffStatus;
    }

    public boolean isPower() {
        return isPower;
    }

}
