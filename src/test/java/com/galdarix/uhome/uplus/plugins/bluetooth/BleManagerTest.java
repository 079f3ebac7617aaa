/*
 * Drives the BleManager singleton under Robolectric, where the default Bluetooth adapter is a
 * shadow whose on/off state the test sets directly. setUp builds a live activity, grants the scan
 * and connect permissions and declares BLE support, so between cases only the adapter state and
 * the call arguments change. Every answer is appended to one list through the shared callback, and
 * each assertion reads the newest entry. Both tests call init again after setting the adapter
 * state, because the manager is one instance shared across tests.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The plugin's single mode: init reports the adapter state, a scan needs the adapter on, and GATT
 * work needs a scanned, connected peripheral.
 */
@RunWith(RobolectricTestRunner.class)
public class BleManagerTest {

    private final List<UpBaseResult<JSONObject>> results = new ArrayList<>();
    /**
     * Keeps every result in arrival order, so last() returns the answer to the call just made,
     * provided that call answers before it returns.
     */
    private final UpBaseCallback<JSONObject> callback = new UpBaseCallback<JSONObject>() {
        @Override
        public void onResult(UpBaseResult<JSONObject> result) {
            results.add(result);
        }
    };
    private Activity activity;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // A Robolectric shadow adapter, so disable() and enable() below change the state init
        // reads without any hardware.
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    private UpBaseResult<JSONObject> last() {
        // Throws IndexOutOfBoundsException if no call has answered yet, which fails the test
        // instead of checking an older result.
        return results.get(results.size() - 1);
    }

    @Test
    public void initReportsAdapterStateAndScanNeedsItOn() {
        // With the adapter off, init answers 220001 with status "poweredOff", and a scan started
        // after it is refused with 220005.
        adapter.disable();
        BleManager.getInstance().init(callback, activity);
        assertEquals("220001", last().getExtraCode());
        assertEquals("poweredOff", last().getExtraData().optString("status"));
        BleManager.getInstance().scan(null, callback);
        assertEquals("220005", last().getExtraCode());

        // After enabling the adapter and calling init again, both init and scan answer 000000, and
        // isScanning reports true.
        adapter.enable();
        BleManager.getInstance().init(callback, activity);
        assertEquals("000000", last().getExtraCode());
        BleManager.getInstance().scan(null, callback);
        assertEquals("000000", last().getExtraCode());
        BleManager.getInstance().isScanning(callback);
        assertEquals(true, last().getExtraData().optBoolean("status"));
        // Stops the scan so the shared singleton is not left scanning when the next test runs.
        BleManager.getInstance().stopScan();
    }

    @Test
    public void gattWorkNeedsAScannedConnectedPeripheral() {
        adapter.enable();
        BleManager.getInstance().init(callback, activity);
        // No scan ran, so this address was never seen: connect answers 220008, and so does a read
        // on the same address.
        BleManager.getInstance().connect("00:11:22:33:44:55", callback, activity);
        assertEquals("220008", last().getExtraCode());
        BleManager.getInstance().readValueForCharacteristic("00:11:22:33:44:55", "0000180a-0000-1000-8000-00805f9b34fb",
                "00002a29-0000-1000-8000-00805f9b34fb", callback);
        assertEquals("220008", last().getExtraCode());
        // An empty address answers 220001, not the 220008 given for an unknown address, so the two
        // cases are told apart by their codes.
        BleManager.getInstance().readValueForCharacteristic("", "s", "c", callback);
        assertEquals("220001", last().getExtraCode());
        BleManager.getInstance().isConnected("00:11:22:33:44:55", callback);
        assertEquals(false, last().getExtraData().optBoolean("status"));
    }
}
