/*
 * Builds an air conditioner model from a cloud device that has a MAC and feeds it one batch of two
 * attributes. It then checks that the temperature and mode the model cached match that report.
 * AppContext is initialised before the device is built.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpDeviceAttribute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The air conditioner caches the temperature and mode of its last report under its MAC. */
@RunWith(RobolectricTestRunner.class)
public class AirConditionorMachine1Test {

    @Test
    public void reportedTemperatureAndModeAreCached() {
        AppContext.initContext(RuntimeEnvironment.getApplication());
        UpCloudDevice cloudDevice = new UpCloudDevice();
        cloudDevice.setMac("AC0000000001");
        AirConditionorMachine1 device = new AirConditionorMachine1(cloudDevice);

        // The first attribute's value 26 should come back as the cached integer temperature, and
        // the second as the heat mode.
        device.analysisAttributeData(Arrays.<UpAttribute>asList(
                new UpDeviceAttribute("602001", "26"), new UpDeviceAttribute("20200D", "302004")));

        assertEquals(26, device.getCacheTemperature());
        assertEquals(AirConditionorMachine1.ModeEnum.MODE_HEAT, device.getCacheMode());
    }
}
