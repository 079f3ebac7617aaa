package com.galdarix.uhome.uplus.device.presentation.devices.rangehood.detail;

import static org.junit.Assert.assertFalse;

import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.uplus.device.devices.wifi.rangehood.RangeHoodCXW200C92TGB;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The range hood detail model offers only the controls the hood's state allows. */
@RunWith(RobolectricTestRunner.class)
public class RangeHoodVMTest {

    /** A powered hood with its fan off offers no delay. */
    @Test
    public void delayIsDisabledWhileTheFanIsOff() {
        RangeHoodCXW200C92TGB device = new RangeHoodCXW200C92TGB(null, null);
        device.setPowerOn(true);
        device.setSpeedMode(RangeHoodCXW200C92TGB.RangeHoodSpeedEnum.WIND_SPEED_OFF);
        device.setSmokeLevel(RangeHoodCXW200C92TGB.SmokeLevel.NULL);
        device.setDeviceStatus(UpDeviceStatus.RUNNING);
        DeviceInfo info = new DeviceInfo();
        info.setDevice(device);

        assertFalse(new RangeHoodVM(info).getDelayVM().isEnable);
    }
}
