/*
 * Holds a single blue controller button bean and the router list icon, both set in init;
 * syncDeviceData leaves them as they are.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;

public class RouterVM extends AbsDeviceVM {

    /**
     * Returns the controller bean built in init, not a mode value.
     */
    public ItemButtonBean getMode() {
        return mServerVM;
    }

    public RouterVM(UpLegacyDevice upDevice) {
        super(upDevice);
    }

    private ItemButtonBean mServerVM;


    @Override
    protected void init() {
        mServerVM = new ItemButtonBean(R.string.controller, R.drawable.device_mode_fznkz, R.drawable.icon_bg_blue);
        setDeviceIcon(R.drawable.ic_devicelist_router_select);
    }

    @Override
    protected void syncDeviceData() {

    }

}
