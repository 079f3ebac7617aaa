/*
 * Holds the state for the simple blender card. On the first sync it caches the device if that
 * device is a HighSpeedBlender, and while online it sets the online list icon. init sets that same
 * icon, so the icon looks the same whether the device is offline or online. init also creates a
 * power bean with icon 0 and -1 in its other slots.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.highspeedblender.list;

import com.galdarix.uhome.uplus.device.devices.wifi.highspeedblender.HighSpeedBlender;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

public class HighSpeedBlenderVM extends AbsDeviceVM{

    private HighSpeedBlender mHighSpeedBlender;
    private ItemButtonBean powerVM;
    private boolean isPower;

    public boolean isPower() {
        return isPower;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public HighSpeedBlenderVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.ic_devicelist_pobiji_online);
        powerVM = new ItemButtonBean(-1, -1, 0, -1);
    }

    @Override
    protected void syncDeviceData() {
        // The cast happens once. If the device is not a HighSpeedBlender, the field stays null and
        // the online branch never runs.
        if (null == mHighSpeedBlender && getDevice() instanceof HighSpeedBlender) {
            mHighSpeedBlender = (HighSpeedBlender) getDevice();
        }

        if (isOnline() && null != mHighSpeedBlender) {
            setDeviceIcon(R.drawable.ic_devicelist_pobiji_online);

        }
    }
}
