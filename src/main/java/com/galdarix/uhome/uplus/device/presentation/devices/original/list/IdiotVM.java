/*
 * View model for the problem-device card, which carries no live device data: init builds two fixed
 * button beans, an unknown-device entry and a service entry, and syncDeviceData does nothing.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.original.list;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

/**
 * 弱智机（问题机）
 */


public class IdiotVM extends AbsDeviceVM {

    private ItemButtonBean mDeviceVM;
    private ItemButtonBean mServerVM;

    public IdiotVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        mDeviceVM = new ItemButtonBean(R.string.dev_unkonw,  R.drawable.ic_devicelist_default_select, 0);
        mServerVM = new ItemButtonBean(R.string.shfw, R.drawable.device_mode_shfw, 0);
    }

    @Override
    protected void syncDeviceData() {

    }

    /**
     * Returns the unknown-device bean built in init, so it is null until init has run.
     */
    public ItemButtonBean getBasicInfo() {
        return mDeviceVM;
    }
}
