package com.galdarix.uhome.uplus.business.device.haier;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.model.UpDeviceAttribute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The water heater reads the left hot water from 60600C only, not from the timer-1 booking 60600c. */
@RunWith(RobolectricTestRunner.class)
public class HeatElectricMachineEPTest {

    @Test
    public void timerOneBookingDoesNotOverwriteTheLeftHotWater() {
        HeatElectricMachineEP heater = new HeatElectricMachineEP(null);

        heater.analysisAttributeData(Arrays.<UpAttribute>asList(
                new UpDeviceAttribute("60600C", "60"), new UpDeviceAttribute("60600c", "306001")));

        assertEquals("60", heater.leftWaterCapacity);
    }
}
