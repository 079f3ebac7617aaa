/*
 * Gives a device list row one fixed button bean and an icon, both set in init; syncDeviceData is
 * empty, so the bean from getMode never reflects device state.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;

public class WashVM extends AbsDeviceVM {
    private ItemButtonBean mServerVM;

    public WashVM(UpLegacyDevice upDevice) {
        super(upDevice);
    }

    public ItemButtonBean getMode() {
        return mServerVM;
    }

    @Override
    protected void init() {
        // Uses the three-argument ItemButtonBean constructor, unlike the four-argument form in the
        // other list view models.
        mServerVM = new ItemButtonBean(R.string.controller, R.drawable.device_mode_sf, R.drawable.icon_bg_blue);

        setDeviceIcon(R.drawable.ic_devicelist_wash_select);
    }

    /**
     * Left empty, so nothing here changes after init.
     */
    @Override
    protected void syncDeviceData() {

    }
}
