/*
 * Builds a toilet with eco mode on and status RUNNING, on a proxy toolkit that answers null, and
 * creates its view model. It then switches the device to OFFLINE and fires the change callback.
 * The test checks that the eco button's text colour is the normal dev_ctl_btn_nor colour after the
 * refresh.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.closestool;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.uplus.device.devices.wifi.closestool.ClosesToolMachine;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/** The toilet card grays its buttons out, text included, once the toilet goes offline. */
@RunWith(RobolectricTestRunner.class)
public class ClosesToolVMTest {

    @Test
    public void offlineEcoButtonLosesTheSelectedTextColour() {
        ClosesToolMachine toilet = new ClosesToolMachine(null, (UpDeviceToolkit) Proxy.newProxyInstance(
                UpDeviceToolkit.class.getClassLoader(), new Class<?>[]{UpDeviceToolkit.class}, (proxy, method, args) -> null));
        // Eco on while running gives the button a selected state first, so the later check shows a
        // change rather than the starting colour.
        toilet.setEcoON(true);
        toilet.setDeviceStatus(UpDeviceStatus.RUNNING);
        DeviceInfo info = new DeviceInfo();
        info.setDevice(toilet);
        ClosesToolVM vm = new ClosesToolVM(RuntimeEnvironment.getApplication(), info);

        toilet.setDeviceStatus(UpDeviceStatus.OFFLINE);
        // The view model sees the OFFLINE status only once this callback fires.
        toilet.invokeDeviceChangeCallback();

        assertEquals(R.color.dev_ctl_btn_nor, vm.getEcoVM().textColor);
    }
}
