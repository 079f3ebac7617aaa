package com.galdarix.uhome.uplus.device.presentation.devices.oven.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.uplus.device.devices.wifi.oven.OvenB60TSU1;
import com.galdarix.uhome.uplus.device.devices.wifi.oven.OvenOBT6008HGU1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The oven card models show the buttons the reported state allows. */
@RunWith(RobolectricTestRunner.class)
public class OvenVMTest {

    /** Once braking ends, the child lock button shows the child lock again. */
    @Test
    public void childLockIsShownAgainAfterBraking() {
        OvenB60TSU1 device = new OvenB60TSU1(null, null);
        device.setIsPower(true);
        device.setBrakingStatus(true);
        device.setDeviceStatus(UpDeviceStatus.RUNNING);
        DeviceInfo info = new DeviceInfo();
        info.setDevice(device);
        OvenB60TSU1VM vm = new OvenB60TSU1VM(info);

        device.setBrakingStatus(false);
        device.invokeDeviceChangeCallback();

        assertEquals(R.string.oven_chlid_lock, vm.getChildLock().text);
        assertEquals(R.drawable.oven_icon_tongsuo, vm.getChildLock().icon);
    }

    /** A powered oven that has not started keeps its mode button disabled. */
    @Test
    public void modeIsDisabledBeforeTheOvenStarts() {
        OvenOBT6008HGU1 device = new OvenOBT6008HGU1(null, null);
        device.setPowerOn(true);
        device.setStart(false);
        device.setDeviceStatus(UpDeviceStatus.RUNNING);
        DeviceInfo info = new DeviceInfo();
        info.setDevice(device);

        assertFalse(new OvenOBT6008HGU1VM(info).getModeVM().isEnable);
    }
}
