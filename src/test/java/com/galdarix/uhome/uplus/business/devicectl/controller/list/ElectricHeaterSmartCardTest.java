/*
 * Drives the older device list's smart water heater card with an anonymous heater. The heater
 * reports power on, a target of 50 and a READY connection, and it records every target passed to
 * execTemperature instead of sending it. Two + taps with a change report between them are followed
 * by one second of main-looper time. The result must be exactly one send of 52. That shows the
 * pending step survives the report and that the taps are merged into one delayed command.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.updevice.device.model.UpDeviceAttribute;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachineSmart;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older device list's smart water heater card steps its target with + and sends it a second after the last tap. */
@RunWith(RobolectricTestRunner.class)
public class ElectricHeaterSmartCardTest {

    /** A report between two taps keeps the first step: target 50 and two + send 52. */
    @Test
    public void aReportBetweenTapsKeepsTheFirstStep() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> sent = new ArrayList<>();
        CloudExtendDevice cloudDevice = new CloudExtendDevice();
        cloudDevice.setMac("0007A8B1C2F7");
        // These overrides stand in for the device SDK: execTemperature only records, the
        // connection is READY on every call, and attributes come from a fixed table.
        HeatElectricMachineSmart heater = new HeatElectricMachineSmart(cloudDevice) {
            @Override
            public void execTemperature(String targetTemp, UpDeviceCallback<UpAttrAlarmResult> callback) {
                sent.add(targetTemp);
            }

            @Override
            public UpDeviceConnectionStatus getConnectionStatus() {
                return UpDeviceConnectionStatus.READY;
            }

            @Override
            public UpDeviceAttribute getAttrByName(String name) {
                // A powered heater whose reported target is 50.
                if ("onOffStatus".equals(name)) {
                    return new UpDeviceAttribute(name, "true");
                }
                // Any other attribute name yields null, so the card can read only power and
                // target.
                return "targetTemperature".equals(name) ? new UpDeviceAttribute(name, "50") : null;
            }
        };
        ElectricHeaterSmartController card = new ElectricHeaterSmartController(activity, heater);
        card.prepareCreate();
        // The first report lets the card read the target of 50 before any tap.
        heater.invokeDeviceChangeCallback();

        // The first tap steps the pending target from 50 to 51 and starts the one-second wait.
        card.getView().findViewById(R.id.iv_add).performClick();
        heater.invokeDeviceChangeCallback(); // an unrelated report inside the second
        card.getView().findViewById(R.id.iv_add).performClick();
        // Covers the one-second delay that follows the second tap, so the merged send runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        // A singleton list proves one send rather than one per tap. 52 (50 + 1 + 1) proves the
        // report did not reset the step to 50; with a reset, the result would be 51.
        assertEquals(Collections.singletonList("52"), sent);
    }
}
