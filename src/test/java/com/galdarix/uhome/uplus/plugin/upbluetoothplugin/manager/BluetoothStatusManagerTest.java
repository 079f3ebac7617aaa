/*
 * Tests how the Bluetooth status manager answers two GATT events: a failed characteristic read and
 * a characteristic change. Each test builds a primary service holding one readable, notifiable
 * characteristic and a GATT provider stub that accepts every operation. It then feeds the event
 * straight into the manager singleton. The read test first caches the provider and service under a
 * device address and issues a read, so the failed result can be matched to it. The change test
 * registers a page listener by characteristic UUID and checks the hex value it receives.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.manager;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider.BluetoothGattProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The older Bluetooth layer's answers to GATT events: a read's result and a page's listener for a
 * characteristic's changes.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothStatusManagerTest {

    /**
     * The one service UUID, used both to build the service and to name it in the read request.
     */
    private static final String SERVICE = "0000180a-0000-1000-8000-00805f9b34fb";

    @Before
    public void setUp() {
        // Logging must be initialized before the manager logs anything.
        Log.initialize(); // as the plugin's manager does when it starts
    }

    /**
     * Adding the characteristic to the service is what lets the tests reach the service through
     * the characteristic's getService().
     */
    private static BluetoothGattCharacteristic characteristic(String uuid) {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(SERVICE),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(uuid),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(characteristic);
        return characteristic;
    }

    /**
     * Every GATT operation on this stub reports success and does nothing. getServices returns only
     * the given service, and getAddress returns the given address.
     */
    private static BluetoothGattProvider gatt(String address, BluetoothGattService service) {
        return new BluetoothGattProvider() {
            @Override public String getAddress() { return address; }
            @Override public void close() { }
            @Override public void disconnect() { }
            @Override public boolean discoverServices() { return true; }
            @Override public boolean readCharacteristic(BluetoothGattCharacteristic c) { return true; }
            @Override public boolean writeCharacteristic(BluetoothGattCharacteristic c) { return true; }
            @Override public boolean setCharacteristicNotification(BluetoothGattCharacteristic c, boolean enable) { return true; }
            @Override public boolean writeDescriptor(BluetoothGattDescriptor descriptor) { return true; }
            @Override public List<BluetoothGattService> getServices() { return Collections.singletonList(service); }
            @Override public void waiteSystemCallBack() { }
        };
    }

    @Test
    public void aFailedReadIsAnsweredWithItsStatus() {
        // Each test uses its own address because the manager is a singleton whose caches outlive a
        // test.
        String address = "00:11:22:33:44:01";
        String uuid = "00002a29-0000-1000-8000-00805f9b34fb";
        BluetoothGattCharacteristic characteristic = characteristic(uuid);
        BluetoothGattProvider provider = gatt(address, characteristic.getService());
        BluetoothStatusManager manager = BluetoothStatusManager.getInstance();
        // The provider and the service are cached under the address, so the read request can find
        // the characteristic.
        manager.cacheBluetoothGattProvider(address, provider);
        manager.cacheBluetoothGattService(address, characteristic.getService());
        List<JSONObject> results = new ArrayList<>();

        // The read only registers the result callback; no result arrives until the read event
        // below.
        manager.readValueForCharacteristic(address, SERVICE, uuid, results::add);
        // The failure status is fed in directly, as if the device had answered the read.
        manager.onCharacteristicRead(provider, characteristic, BluetoothGatt.GATT_READ_NOT_PERMITTED);

        assertEquals(1, results.size());
        // The retCode is the GATT status as a number: GATT_READ_NOT_PERMITTED is 2, so "2".
        assertEquals("2", results.get(0).optString("retCode"));
    }

    @Test
    public void aPageListenerGetsTheCharacteristicsChanges() {
        String address = "00:11:22:33:44:02";
        String uuid = "00002a37-0000-1000-8000-00805f9b34fb";
        BluetoothGattCharacteristic characteristic = characteristic(uuid);
        // These two bytes become the lowercase hex string "012a", two digits per byte.
        characteristic.setValue(new byte[]{0x01, 0x2a});
        List<JSONObject> changes = new ArrayList<>();
        // The listener is keyed by the characteristic UUID together with a page id.
        BluetoothStatusManager.getInstance().addCharacteristicChangeListener(uuid, "page-1", changes::add);

        // No provider is cached for this address; the change reaches the listener through the
        // characteristic's UUID.
        BluetoothStatusManager.getInstance().onCharacteristicChanged(gatt(address, characteristic.getService()), characteristic);

        assertEquals(1, changes.size());
        assertEquals("012a", changes.get(0).optJSONObject("retData").optJSONObject("characteristic").optString("value"));
    }
}
