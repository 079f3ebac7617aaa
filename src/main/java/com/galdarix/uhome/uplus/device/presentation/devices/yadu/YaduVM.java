/*
 * Holds the YaDu card's state: init stores a mode button bean (label, icon, blue background) and
 * sets the list icon, and getMode exposes that bean to the controller.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.yadu;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

public class YaduVM extends AbsDeviceVM {

    private ItemButtonBean mServerVM;


    /**
     * Returns null until init has run, since the field has no initializer.
     */
    public ItemButtonBean getMode() {
        return mServerVM;
    }

    public YaduVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        mServerVM = new ItemButtonBean(R.string.controller, R.drawable.device_mode_fznkz, R.drawable.icon_bg_blue);
        setDeviceIcon(R.drawable.ic_devicelist_yadu_select);
    }

    @Override
    protected void syncDeviceData() {

    }
}
