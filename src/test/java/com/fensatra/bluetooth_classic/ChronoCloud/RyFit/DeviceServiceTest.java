/*
 * Checks that readings passed to the service's body-scale callback object, boCallBack, reach the
 * registered IDeviceServiceCallback as onAttributeChanged calls, recorded as name=value strings.
 * The tests call the callback methods directly instead of talking to a device, after enabling the
 * shadow adapter and initialising the service. A single weight reading gives only the weight
 * attribute. A full measurement reports several attributes, and a second measurement must not
 * report the first measurement's values again.
 */
package com.fensatra.bluetooth_classic.ChronoCloud.RyFit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.chronocloud.ryfibluetoothlibrary.entity.TestDataInfo;
import com.fensatra.bluetooth.thirdapi.AbstractDevice;
import com.fensatra.bluetooth.thirdapi.Alarm;
import com.fensatra.bluetooth.thirdapi.Attribute;
import com.fensatra.bluetooth.thirdapi.IDeviceServiceCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Weighing on the body scale: a weight reading reaches the service's listener as the weight attribute. */
@RunWith(RobolectricTestRunner.class)
public class DeviceServiceTest {

    @Test
    public void weightReadingBecomesWeightAttribute() {
        // Each test builds its own service and list, so the two tests share no state.
        final List<String> seen = new ArrayList<>();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DeviceService service = new DeviceService();
        service.initBluetooth(RuntimeEnvironment.getApplication());
        service.registerCallback(new IDeviceServiceCallback() {
            @Override
            public void onDeviceFound(AbstractDevice deviceEntry) {
            }

            @Override
            public void onStateChanged(AbstractDevice device) {
            }

            @Override
            public void onConnectError(AbstractDevice abstractDevice, int errCode) {
            }

            @Override
            public void onAttributeChanged(AbstractDevice logDevice, Attribute attr) {
                // Records every attribute the service reports, in order, as name=value.
                seen.add(attr.getName() + "=" + attr.getValue());
            }

            @Override
            public void onAlarmReported(AbstractDevice device, Alarm msg) {
            }
        });

        // Passes 0 as the first argument and 62.5 as the weight.
        service.boCallBack.onWeight(0, 62.5);

        // Exactly one report, the weight, formatted as 62.5.
        assertEquals("[" + UserAttrData.WEIGHT + "=62.5]", seen.toString());
    }

    @Test
    public void secondWeighingReportsOnlyItsOwnValues() {
        final List<String> seen = new ArrayList<>();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DeviceService service = new DeviceService();
        service.initBluetooth(RuntimeEnvironment.getApplication());
        service.registerCallback(new IDeviceServiceCallback() {
            @Override
            public void onDeviceFound(AbstractDevice deviceEntry) {
            }

            @Override
            public void onStateChanged(AbstractDevice device) {
            }

            @Override
            public void onConnectError(AbstractDevice abstractDevice, int errCode) {
            }

            @Override
            public void onAttributeChanged(AbstractDevice logDevice, Attribute attr) {
                seen.add(attr.getName() + "=" + attr.getValue());
            }

            @Override
            public void onAlarmReported(AbstractDevice device, Alarm msg) {
            }
        });

        // A full first measurement is reported and the recorded list is then cleared, so only what
        // the second measurement brings is counted.
        service.boCallBack.onTestDataInfo(new TestDataInfo("2015-06-1708:00:00", "70.0", "20.1", "55.0",
                "50.0", "3.0", "1600", "10.0", "5", "30", "22.9", "21.4"));
        seen.clear();
        service.boCallBack.onTestDataInfo(new TestDataInfo("2015-06-1808:00:00", "62.5", "19.8", "56.0",
                "49.0", "2.9", "1550", "9.5", "4", "29", "21.6", "23.5"));

        // Only the second weighing is reported, and the index keeps its whole part.
        assertEquals(1, Collections.frequency(seen, UserAttrData.WEIGHT + "=62.5"));
        // A count of 0 for 70.0 shows that no value from the first weighing is sent again with the
        // second.
        assertEquals(0, Collections.frequency(seen, UserAttrData.WEIGHT + "=70.0"));
        assertEquals(1, Collections.frequency(seen, UserAttrData.BODYFATINDEX + "=23"));
    }
}
