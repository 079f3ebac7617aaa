/*
 * Feeds hand-built advertisements straight into the executor's scannerCallback, with no real scan,
 * and records which MeshScanCallback method fires and with which bytes. The scanType field picks
 * the kind of device looked for. device builds and parses the raw advertising bytes, and seq fills
 * payloads with counting bytes so the expected slices are easy to read.
 */
package com.realsil.sdk.mesh.scan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;

import com.realsil.sdk.core.bluetooth.scanner.ExtendedBluetoothDevice;
import com.realsil.sdk.core.bluetooth.scanner.SpecScanRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Finding mesh devices: the scanner sorts each advertisement into proxy, identity or unprovisioned. */
@RunWith(RobolectricTestRunner.class)
public class RtkMeshScannerExecutorTest {

    /**
     * Bluetooth-assigned 16-bit UUIDs of the mesh provisioning and mesh proxy services; device
     * writes them little-endian.
     */
    private static final int PROV_SERVICE = 0x1827;
    private static final int PROXY_SERVICE = 0x1828;

    /**
     * Holds the callback names in call order, while data holds the byte arrays alongside them,
     * with two entries for an identity event (hash, then random).
     */
    private final List<String> events = new ArrayList<>();
    private final List<byte[]> data = new ArrayList<>();
    private RtkMeshScannerExecutor executor;

    @Before
    public void setUp() {
        executor = new RtkMeshScannerExecutor(RuntimeEnvironment.getApplication(), false, 1000);
        executor.callback = new MeshScanCallback() {
            @Override
            public void onProvDeviceFound(ExtendedBluetoothDevice device, byte[] uuid) {
                events.add("prov " + device.device.getAddress());
                data.add(uuid);
            }

            @Override
            public void onProxyDeviceFound(ExtendedBluetoothDevice device, byte[] networkId) {
                events.add("proxy");
                data.add(networkId);
            }

            @Override
            public void onIdentityDeviceFound(ExtendedBluetoothDevice device, byte[] hash, byte[] random) {
                events.add("identity");
                data.add(hash);
                data.add(random);
            }

            @Override
            public void onBroadcastDeviceFound(ExtendedBluetoothDevice device) {
                events.add("broadcast");
            }
        };
    }

    @Test
    public void proxyAdvertisementReportsItsNetworkId() throws Exception {
        executor.scanType = MeshScanFilter.SCAN_PROXY;
        executor.scannerCallback.onNewDevice(device(PROXY_SERVICE, seq(0, 9)));
        assertEquals(1, events.size());
        assertEquals("proxy", events.get(0));
        // With service data of 9 bytes 0..8, the first byte is skipped and bytes 1..8 come back as
        // the network id.
        assertArrayEquals(seq(1, 8), data.get(0));
    }

    @Test
    public void proxyServiceDataSplitsByLength() throws Exception {
        executor.scanType = MeshScanFilter.SCAN_PROXY;
        executor.scannerCallback.onNewDevice(device(PROXY_SERVICE, seq(0, 17)));
        executor.scannerCallback.onNewDevice(device(PROXY_SERVICE, seq(0, 8)));
        executor.scannerCallback.onNewDevice(device(PROXY_SERVICE, seq(0, 12)));
        // Only the 17-byte payload fires, as identity with hash bytes 1..8 and random bytes 9..16;
        // the 8-byte and 12-byte payloads fire nothing. The first byte is 0 here, as in the proxy
        // test, so the length alone decides the split.
        assertEquals(1, events.size());
        assertEquals("identity", events.get(0));
        assertArrayEquals(seq(1, 8), data.get(0));
        assertArrayEquals(seq(9, 8), data.get(1));
    }

    @Test
    public void unprovisionedDeviceGivesItsUuidAndOtherTypesGoToBroadcast() throws Exception {
        executor.scanType = MeshScanFilter.SCAN_PROV;
        executor.scannerCallback.onNewDevice(device(PROV_SERVICE, seq(0, 18)));
        // A proxy advertisement seen while looking for provisioning gives no event.
        executor.scannerCallback.onNewDevice(device(PROXY_SERVICE, seq(0, 9)));
        // With scanType 7, the same proxy advertisement goes to onBroadcastDeviceFound instead.
        executor.scanType = 7;
        executor.scannerCallback.onNewDevice(device(PROXY_SERVICE, seq(0, 9)));
        assertEquals(2, events.size());
        assertEquals("prov 00:11:22:33:44:55", events.get(0));
        // The 18-byte payload yields a UUID made of its first 16 bytes, 0..15.
        assertArrayEquals(seq(0, 16), data.get(0));
        assertEquals("broadcast", events.get(1));
    }

    @Test
    public void advertisementWithoutServiceUuidsIsIgnored() {
        executor.scanType = MeshScanFilter.SCAN_PROXY;
        executor.scannerCallback.onNewDevice(new ExtendedBluetoothDevice(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"), new SpecScanRecord(null)));
        assertEquals(0, events.size());
    }

    private static byte[] seq(int from, int length) {
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            // The cast keeps the low 8 bits, so values past 127 wrap to negative bytes.
            out[i] = (byte) (from + i);
        }
        return out;
    }

    /** An advertisement listing one 16-bit service and carrying service data for it. */
    private static ExtendedBluetoothDevice device(int service, byte[] serviceData) throws Exception {
        ByteArrayOutputStream adv = new ByteArrayOutputStream();
        // First AD structure: length 3, type 0x03 (complete list of 16-bit service UUIDs), then
        // the UUID low byte first; for 0x1828 that gives 3, 0x03, 0x28, 0x18.
        adv.write(new byte[]{3, 0x03, (byte) service, (byte) (service >> 8)});
        // Service-data structure of type 0x16: the length counts the type byte, the two UUID bytes
        // and the data, so it is 12 for a 9-byte payload.
        adv.write(3 + serviceData.length);
        adv.write(0x16);
        adv.write((byte) service);
        adv.write((byte) (service >> 8));
        adv.write(serviceData);
        // parseFromBytes is hidden from apps, so it is reached by reflection and invoked as a
        // static method.
        Method parse = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
        parse.setAccessible(true);
        ScanRecord record = (ScanRecord) parse.invoke(null, (Object) adv.toByteArray());
        return new ExtendedBluetoothDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"),
                new SpecScanRecord(record));
    }
}
