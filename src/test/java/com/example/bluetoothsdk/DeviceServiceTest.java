/*
 * Sets the shadow Bluetooth adapter as enabled with two bonded devices, then checks that a scan by
 * the service, given one third-party id, reports only one of them through onDeviceFound. The
 * callback records only the ids of found devices; its other methods are left empty. The expected
 * id ends with the meter's MAC with the colons removed, and the service keeps that device as
 * mDevice.
 */
package com.example.bluetoothsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.fensatra.bluetooth.sdk.model.ThirdPartyModel;
import com.fensatra.bluetooth.thirdapi.AbstractDevice;
import com.fensatra.bluetooth.thirdapi.Alarm;
import com.fensatra.bluetooth.thirdapi.Attribute;
import com.fensatra.bluetooth.thirdapi.IDeviceServiceCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The older Bluetooth SDK (Omron blood-pressure meter): a scan reports the paired meter, not other paired devices. */
@RunWith(RobolectricTestRunner.class)
public class DeviceServiceTest {

    /**
     * Creates a shadow device with the given MAC and Bluetooth name, ready to be listed as bonded.
     */
    private static BluetoothDevice paired(String mac, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(mac);
        shadowOf(device).setName(name);
        return device;
    }

    @Test
    public void scanReportsThePairedOmronMeterOnly() {
        final List<String> found = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // LinkedHashSet keeps the bonded devices in insertion order, meter first.
        Set<BluetoothDevice> bonded = new LinkedHashSet<>();
        bonded.add(paired("00:11:22:33:44:55", "HEM-7081-IT"));
        bonded.add(paired("00:11:22:33:44:66", "headset"));
        shadowOf(adapter).setBondedDevices(bonded);

        DeviceService service = new DeviceService();
        service.initBluetooth(RuntimeEnvironment.getApplication());
        ThirdPartyModel omron = new ThirdPartyModel();
        // The service gets this third-party id before the scan; the value is used as it stands.
        omron.setThirdPartyId("0013-EBS5HX7HTX");
        service.setThirdPartyInfo(omron);
        service.registerCallback(new IDeviceServiceCallback() {
            @Override
            public void onDeviceFound(AbstractDevice device) {
                found.add(device.getDeviceId());
            }

            @Override
            public void onStateChanged(AbstractDevice device) {
            }

            @Override
            public void onConnectError(AbstractDevice device, int errCode) {
            }

            @Override
            public void onAttributeChanged(AbstractDevice device, Attribute attr) {
            }

            @Override
            public void onAlarmReported(AbstractDevice device, Alarm msg) {
            }
        });

        // The found list is checked right after this call returns, so the bonded meter has to be
        // reported within startScan itself.
        service.startScan(10);

        // One device only: the headset is bonded too but is not reported.
        assertEquals(1, found.size());
        assertEquals("01-111C218000804020150800000000000000000000000000000000000000000000-001122334455", found.get(0));
        assertEquals("00:11:22:33:44:55", service.mDevice.getMac());
        // Closes the service at the end of the test.
        service.close();
    }
}
