/*
 * Each record type reads its values from the "args" object of the JSON it is given. An empty
 * object, with no args at all, must leave the defaults in place.
 */
package com.galdarix.uhome.uplus.device.thirdparty.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Third-party device records are parsed from their "args" object, which may be missing. */
@RunWith(RobolectricTestRunner.class)
public class HDThirdArgsParsingTest {

    @Test
    public void tonometerRecordWithoutArgsKeepsDefaults() {
        HDThirdTonometer tonometer = new HDThirdTonometer();

        // An empty object, so there is no "args" key to read.
        tonometer.setSpecificDevice(new JSONObject());

        assertEquals(0, tonometer.getHeartRate());
    }

    @Test
    public void bodyFatMeterRecordWithoutArgsHasNoProperties() {
        HDThirdKnyBodyFatMeter meter = new HDThirdKnyBodyFatMeter();

        meter.setSpecificDevice(new JSONObject());

        // getProperties must return an empty collection, not null, for isEmpty to be callable
        // here.
        assertTrue(meter.getProperties().isEmpty());
    }
}
