/*
 * Holds the display model for the router card. init sets the device icon and the single mode
 * button bean, and device data sync does nothing.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.smartrouter.list;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

public class RouterVM extends AbsDeviceVM {
    private ItemButtonBean mServerVM;
    public RouterVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }
    /**
     * Returns null until init has run.
     */
    public ItemButtonBean getMode() {
        return mServerVM;
    }
    @Override
    protected void syncDeviceData() {

    }

    @Override
    protected void init() {
        mServerVM = new ItemButtonBean(R.string.controller, R.drawable.device_mode_fznkz, R.drawable.icon_bg_blue);
        setDeviceIcon(R.drawable.ic_devicelist_router_select);

    }
}
