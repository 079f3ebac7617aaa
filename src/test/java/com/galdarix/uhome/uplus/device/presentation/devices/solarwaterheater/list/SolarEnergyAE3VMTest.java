package com.galdarix.uhome.uplus.device.presentation.devices.solarwaterheater.list;

import static org.junit.Assert.assertFalse;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The AE3 solar heater card keeps working when its heater is not bound yet. */
@RunWith(RobolectricTestRunner.class)
public class SolarEnergyAE3VMTest {

    @Test
    public void sterilizationTapWithoutAHeaterSendsNothing() {
        SolarEnergyAE3VM vm = new SolarEnergyAE3VM(new DeviceInfo());

        vm.execSterilization(true, null);

        assertFalse(vm.isSterilizationStatus());
    }
}
