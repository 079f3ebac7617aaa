/*
 * View model for a clothes-drying rack list item. init sets its icon and builds two mode buttons
 * on gray backgrounds. syncDeviceData is empty, so device updates never change them.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;

/**
 * 晾衣机
 */
public class DryPullyVM extends AbsDeviceVM {

    private boolean isPower;

    private ItemButtonBean zwxVM;
    private ItemButtonBean nfVM;

    public DryPullyVM(UpLegacyDevice device) {
        super(device);
    }

    @Override
    protected void init() {
        zwxVM = new ItemButtonBean(R.string.device_mode_zwx, R.drawable.device_mode_zwx, R.drawable.icon_bg_gray);
        nfVM = new ItemButtonBean(R.string.device_mode_nf, R.drawable.device_mode_nf, R.drawable.icon_bg_gray);

        setDeviceIcon(R.drawable.dry_pully_icon_select);
    }

    /**
     * Empty, so no device data ever reaches zwxVM, nfVM or isPower.
     */
    @Override
    protected void syncDeviceData() {

    }
}
