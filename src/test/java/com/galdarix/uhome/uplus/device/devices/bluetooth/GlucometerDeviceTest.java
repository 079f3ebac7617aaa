/*
 * Builds a GlucometerDevice around an empty UpCloudDevice, passes it one Bluetooth Attribute
 * carrying unit code 1, and checks the unit text it returns afterwards.
 */
package com.galdarix.uhome.uplus.device.devices.bluetooth;

import static org.junit.Assert.assertEquals;

import com.fensatra.bluetooth.thirdapi.Attribute;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The glucometer keeps the glucose unit its meter reports. */
@RunWith(RobolectricTestRunner.class)
public class GlucometerDeviceTest {

    @Test
    public void reportedUnitCodeOneIsTheUnitShown() {
        GlucometerDevice meter = new GlucometerDevice(new UpCloudDevice());
        Attribute unit = new Attribute();
        unit.setName("6150a3");
        unit.setValue("1");

        // Setting the attribute updates the unit that getGlucoseUnit reads, and unit value 1 maps
        // to kg/L.
        meter.setAttributeValues(unit);

        assertEquals("kg/L", meter.getGlucoseUnit());
    }
}
