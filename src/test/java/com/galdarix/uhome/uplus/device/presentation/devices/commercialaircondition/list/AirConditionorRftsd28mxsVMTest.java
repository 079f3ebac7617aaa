/*
 * Builds an RFTSd28MXS commercial air conditioner, powered on, in wind mode and RUNNING, on a
 * proxy toolkit that answers null. It creates the list view model and turns the speed popup into a
 * string of "auto" or "fixed" words. The expected string has three fixed entries and no auto
 * entry.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.commercialaircondition.list;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.uplus.device.devices.wifi.commercialaircondition.AirConditionorRFTSd28MXS;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/** The card's speed popup offers auto speed in every mode but fan. */
@RunWith(RobolectricTestRunner.class)
public class AirConditionorRftsd28mxsVMTest {

    @Test
    public void fanModeListsNoAutoSpeed() {
        AirConditionorRFTSd28MXS airCondition = new AirConditionorRFTSd28MXS(null, (UpDeviceToolkit) Proxy.newProxyInstance(
                UpDeviceToolkit.class.getClassLoader(), new Class<?>[]{UpDeviceToolkit.class}, (proxy, method, args) -> null));
        airCondition.setPower(true);
        // Wind mode is the one case in which the auto speed must be left out.
        airCondition.setMode(AirConditionorRFTSd28MXS.ModeEnum.MODE_WIND);
        airCondition.setDeviceStatus(UpDeviceStatus.RUNNING);
        DeviceInfo info = new DeviceInfo();
        info.setDevice(airCondition);

        AirConditionorRftsd28mxsVM vm = new AirConditionorRftsd28mxsVM(info);

        StringBuilder speeds = new StringBuilder();
        for (ItemButtonBean speed : vm.getSpeedList()) {
            // A button counts as auto when its text resource is device_speed_a; any auto button
            // would put the word "auto" into the string.
            speeds.append(speed.text == R.string.device_speed_a ? "auto " : "fixed ");
        }
        // Three fixed speeds and nothing else; the trailing space comes from each append.
        assertEquals("fixed fixed fixed ", speeds.toString());
    }
}
