/*
 * Feeds attribute reports to a TK32 solar heater through analysisAttributeData, as the device SDK
 * would, and checks the parsed state and the SolarEnergyTK32VM built over it. In one test, an
 * attribute with an empty value must not stop the rest of the same report from being applied. In
 * the other, a light heat report lowers the maximum temperature to 65, and going offline resets
 * the mode to OTHER and the maximum to 75.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpDeviceAttribute;
import com.galdarix.uhome.uplus.device.devices.wifi.solarwaterheater.SolarEnergyWaterHeaterTK32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The TK32 solar heater page follows the heater's reports: its mode sets the allowed water temperatures. */
@RunWith(RobolectricTestRunner.class)
public class SolarEnergyTK32VMTest {

    /** A TK32 whose attribute reports the test hands in, as the device SDK would. */
    private static class ReportingTK32 extends SolarEnergyWaterHeaterTK32 {
        ReportingTK32() {
            // Both arguments are null because the tests drive the heater only through reports and
            // status setters.
            super(null, null);
        }

        /**
         * Wraps one name/value pair as a single-attribute report.
         */
        void report(String name, String value) {
            analysisAttributeData(Collections.<UpAttribute>singletonList(new UpDeviceAttribute(name, value)));
        }

        /**
         * Sends several attributes as one report, keeping their order within it.
         */
        void report(UpAttribute... attributes) {
            analysisAttributeData(Arrays.asList(attributes));
        }
    }

    @Test
    public void anEmptyClockValueKeepsTheRestOfTheReport() {
        ReportingTK32 heater = new ReportingTK32();

        // The empty value comes first, and the attribute after it must still be applied.
        heater.report(new UpDeviceAttribute("21f004", ""), new UpDeviceAttribute("21f001", "21f001"));

        assertTrue(heater.isPower());
    }

    @Test
    public void lightHeatNarrowsTheRangeUntilTheHeaterGoesOffline() {
        ReportingTK32 heater = new ReportingTK32();
        SolarEnergyTK32VM vm = new SolarEnergyTK32VM(false, heater);

        heater.report("21f001", "21f001"); // power on
        heater.report("21f006", "31f001"); // light heat mode
        heater.setDeviceStatus(UpDeviceStatus.RUNNING);
        // The status change and the callback make the view model take in the reports above.
        heater.invokeDeviceChangeCallback();

        assertTrue(vm.isDevEnable());
        assertTrue(vm.getLightHeatVM().isSelect);
        assertEquals(65, vm.getMaxTemperature());
        // 70 is above the 65 maximum, so it is rejected in light heat mode.
        assertFalse(vm.isValidTemperature(70));

        heater.setDeviceStatus(UpDeviceStatus.OFFLINE);
        // The offline report makes the view model drop the mode and fall back to the wider range.
        heater.invokeDeviceChangeCallback();

        assertFalse(vm.isDevEnable());
        assertEquals(SolarEnergyWaterHeaterTK32.OperationMode.OTHER, vm.getOperationMode());
        // 75 is the maximum once the mode is OTHER.
        assertEquals(75, vm.getMaxTemperature());
    }
}
