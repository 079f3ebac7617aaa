/*
 * Supplies the fat scale card's view model: init sets the fat scale icon and a not-connected
 * Bluetooth status icon, and syncDeviceData does nothing here.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.fatscale.list;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;

public class FatScaleVM extends AbsDeviceVM {
    private String mac;
    private DeviceInfo deviceInfo;

    public FatScaleVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
        // Keeps its own reference to deviceInfo in addition to passing it to AbsDeviceVM.
        this.deviceInfo = deviceInfo;
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.fat_scale_icon);
        setDeviceStatusIcon(R.drawable.ble_noconnect);
    }

    @Override
    protected void syncDeviceData() {

    }

}
