package com.galdarix.uhome.uplus.device.devices.wifi.waterheater;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpDeviceAttribute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The J7 heater's status follows the power state of the report that has just arrived. */
@RunWith(RobolectricTestRunner.class)
public class ElectricWaterHeaterJ7Test {

    /** A J7 whose attribute reports the test hands in, as the device SDK would. */
    private static class ReportingJ7 extends ElectricWaterHeaterJ7 {
        ReportingJ7() {
            super(null, null);
        }

        void report(String name, String value) {
            processAttributes(Collections.<UpAttribute>singletonList(new UpDeviceAttribute(name, value)));
        }
    }

    @Test
    public void powerOnReportShowsRunningAtOnce() {
        ReportingJ7 heater = new ReportingJ7();
        heater.setConnectionStatus(UpDeviceConnectionStatus.READY);

        heater.report(HeatElectricCommand.SWITCH_CMOMMAND_POWER, HeatElectricCommand.VALUE_VALUE_ON);

        assertEquals(UpDeviceStatus.RUNNING, heater.getDeviceStatus());
    }
}
