/*
 * Lists a device with one controller button bean created in `init`. `syncDeviceData` reads
 * nothing, so the bean and the device icon stay as `init` set them.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;

public class YaduVM extends AbsDeviceVM {

    private ItemButtonBean mServerVM;

    public YaduVM(UpLegacyDevice device) {
        super(device);
    }

    /**
     * Returns the controller bean created in `init`.
     */
    public ItemButtonBean getMode() {
        return mServerVM;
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
