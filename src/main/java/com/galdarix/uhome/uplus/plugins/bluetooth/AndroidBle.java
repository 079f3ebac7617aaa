/*
 * Carries out the plugin's BLE operations on the platform GATT API. A scan fills the devices map,
 * and connect accepts only addresses found there. A successful connection stores the BluetoothGatt
 * in gatts, and every discovery, read, write and notify call looks it up there. Each asynchronous
 * request stores its callback in a map before calling the GATT method and takes it out again if
 * that call returns false. The matching gattCallback event later removes the callback and answers
 * it. A requested disconnect, or a drop reported by the stack, closes the gatt and answers any
 * service, read or write callbacks still waiting with errors.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.util.Hex;
import com.galdarix.uhome.uplus.plugins.bluetooth.bean.WriteForCharacteristic;
import com.galdarix.uhome.uplus.plugins.bluetooth.bean.WriteForDescriptor;
import com.galdarix.uhome.uplus.plugins.bluetooth.bluetoothnotify.BluetoothNotifyManager;
import com.galdarix.uhome.uplus.plugins.core.UpPluginHelper;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The system GATT stack (API 18): scans with BluetoothAdapter.startLeScan, keeps one BluetoothGatt
 * per connected peripheral and answers each request from the matching BluetoothGattCallback event.
 * Pending callbacks are keyed by address (connect, services) or by address and attribute UUID
 * (reads, writes, notifications).
 */
@SuppressLint("MissingPermission")
public class AndroidBle implements IBle {

    /**
     * Client Characteristic Configuration: writing ENABLE_NOTIFICATION_VALUE here makes the
     * peripheral send notifications.
     */
    static final UUID DESC_CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    protected final Context context;
    /**
     * This is null on a device without Bluetooth. scan then reports false and connect answers code
     * 2, instead of throwing.
     */
    protected final BluetoothAdapter bluetoothAdapter;
    /**
     * Holds what startLeScan returned, so it stays false when the adapter is missing or refuses to
     * start a scan.
     */
    private volatile boolean scanning;

    /**
     * Holds the latest scan result for each address, written from the scan callback. connect only
     * accepts addresses present here, so clean() also blocks new connections until the next scan
     * finds the device again.
     */
    private final Map<String, BleDeviceInfo> devices = new ConcurrentHashMap<>();
    /**
     * An entry exists only while the last connection event for that address reported connected.
     * isConnected and every GATT lookup treat presence here as "connected".
     */
    private final Map<String, BluetoothGatt> gatts = new ConcurrentHashMap<>();
    /**
     * A connect callback waits here from connectGatt until the first onConnectionStateChange for
     * that address. While the entry exists, a second connect to the same address is refused with
     * code 3.
     */
    private final Map<String, UpBaseCallback<JSONObject>> connectCallbacks = new ConcurrentHashMap<>();
    private final Map<String, UpBaseCallback<JSONObject>> serviceCallbacks = new ConcurrentHashMap<>();
    /**
     * Reads and writes use the key "address|UUID". A second pending request with the same key
     * replaces the callback already stored under it.
     */
    private final Map<String, UpBaseCallback<JSONObject>> readCallbacks = new ConcurrentHashMap<>();
    private final Map<String, UpBaseCallback<JSONObject>> writeCallbacks = new ConcurrentHashMap<>();
    /**
     * Notify callbacks are looked up with get, never removed by events. A subscription therefore
     * stays and is answered on every change until cleanCacheData clears the map.
     */
    private final Map<String, UpBaseCallback<JSONObject>> notifyCallbacks = new ConcurrentHashMap<>();
    /**
     * Characteristics subscribed through setSimpleNotify; their reported values are collected in
     * simpleNotifyData until cleared.
     */
    private final Map<String, Boolean> simpleNotifyKeys = new ConcurrentHashMap<>();
    /**
     * All access is synchronized on the list itself. The GATT event thread appends to it while
     * getAllSimpleNotifyData copies it and clearAllSimpleNotifyData empties it.
     */
    private final List<JSONObject> simpleNotifyData = new ArrayList<>();

    /**
     * Kept in a field so that stopLeScan passes the same callback instance that startLeScan
     * registered.
     */
    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            onDeviceFound(device, rssi, scanRecord);
        }
    };

    public AndroidBle(Context context) {
        this.context = context;
        // getDefaultAdapter returns null on hardware without Bluetooth. The null checks on
        // bluetoothAdapter below cover that case.
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /********************************************scan*********************************************/

    @Override
    public void scan(UUID[] serviceUuids) {
        // The filter is cleaned before scanning. For example, {null, A} scans for A only, and a
        // null or all-null array means no service filter.
        UUID[] filter = dropNulls(serviceUuids);
        // A running scan is stopped first, so the same callback is not registered a second time.
        if (scanning) {
            stopLeScan();
        }
        scanning = startLeScan(filter);
        UpPluginLog.logger().info("AndroidBle scan started={}", scanning);
    }

    @Override
    public void stopScan() {
        if (scanning) {
            stopLeScan();
        }
        scanning = false;
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }

    protected boolean startLeScan(UUID[] serviceUuids) {
        // Returns false when there is no adapter or when the platform refuses the scan. scan
        // stores this result in scanning.
        return bluetoothAdapter != null && bluetoothAdapter.startLeScan(serviceUuids, leScanCallback);
    }

    protected void stopLeScan() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    /**
     * Keeps the newest advertisement per address and hands the list to the device-list listeners.
     */
    protected void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // A null device is ignored. Every device that is found sends the full list to listeners,
        // as a fresh copy from getPeripheral.
        if (device == null) {
            return;
        }
        String address = device.getAddress();
        devices.put(address, new BleDeviceInfo(address, device.getName(), rssi, scanRecord));
        BluetoothNotifyManager.getInstance().notifyDeviceListChanged(getPeripheral());
    }

    @Override
    public void clean() {
        // Forgets the scanned devices but leaves existing connections open. Listeners receive the
        // now-empty list.
        devices.clear();
        BluetoothNotifyManager.getInstance().notifyDeviceListChanged(getPeripheral());
    }

    @Override
    public void cleanCacheData() {
        // Tears everything down. The scan is stopped and every gatt is closed without a disconnect
        // call. All pending callback maps and the simple-notify buffer are then cleared, and their
        // callbacks are not answered.
        stopScan();
        devices.clear();
        for (BluetoothGatt gatt : gatts.values()) {
            gatt.close();
        }
        gatts.clear();
        connectCallbacks.clear();
        serviceCallbacks.clear();
        readCallbacks.clear();
        writeCallbacks.clear();
        notifyCallbacks.clear();
        simpleNotifyKeys.clear();
        clearAllSimpleNotifyData();
    }

    @Override
    public Map<String, BleDeviceInfo> getPeripheral() {
        // Returns a copy, so callers and listeners can iterate over it while scan results keep
        // writing to the live map.
        return new ConcurrentHashMap<>(devices);
    }

    /********************************************connect*********************************************/

    @Override
    public void connect(UpBaseCallback<JSONObject> callback, String peripheralUuid) {
        // connect answers these error codes: 1 for an empty address; 2 for an address no scan has
        // seen, or no adapter; 3 when the device is already connected or a connect is pending; -1
        // when connectGatt fails. Code 4 comes later, from the state-change event.
        if (peripheralUuid == null || peripheralUuid.length() == 0) {
            BleCallbackUtils.connectCallBack(callback, false, 1, "");
            return;
        }
        BleDeviceInfo info = devices.get(peripheralUuid);
        if (info == null || bluetoothAdapter == null) {
            BleCallbackUtils.connectCallBack(callback, false, 2, peripheralUuid);
            return;
        }
        if (gatts.containsKey(peripheralUuid) || connectCallbacks.containsKey(peripheralUuid)) {
            BleCallbackUtils.connectCallBack(callback, false, 3, peripheralUuid);
            return;
        }
        try {
            // The callback is stored before connectGatt, so it is already in place for the
            // state-change event however early that event arrives.
            connectCallbacks.put(peripheralUuid, callback);
            // autoConnect false asks for a direct connection. The returned gatt is not stored
            // here; it goes into gatts only once onConnectionStateChange reports connected.
            BluetoothGatt gatt = bluetoothAdapter.getRemoteDevice(peripheralUuid).connectGatt(context, false, gattCallback);
            if (gatt == null) {
                connectCallbacks.remove(peripheralUuid);
                BleCallbackUtils.connectCallBack(callback, false, -1, "connectGatt returned null");
            }
        } catch (Exception e) {
            connectCallbacks.remove(peripheralUuid);
            BleCallbackUtils.connectCallBack(callback, false, -1, e.getMessage());
        }
    }

    /**
     * Connects every peripheral in the list and answers once, when all have answered: success only
     * if each of them connected, else the code of the last failure.
     */
    @Override
    public void connectPeripherals(final UpBaseCallback<JSONObject> callback, List<String> peripheralUuids) {
        if (peripheralUuids == null || peripheralUuids.isEmpty()) {
            BleCallbackUtils.connectCallBack(callback, false, 1, "");
            return;
        }
        // Counts down the answers. With three addresses, left goes 3, 2, 1, 0, and the combined
        // result is sent by whichever answer reaches 0. Early failures from connect can answer
        // synchronously, inside this loop.
        final AtomicInteger left = new AtomicInteger(peripheralUuids.size());
        final AtomicReference<UpBaseResult<JSONObject>> lastFailure = new AtomicReference<>();
        for (String uuid : peripheralUuids) {
            connect(new UpBaseCallback<JSONObject>() {
                @Override
                public void onResult(UpBaseResult<JSONObject> result) {
                    if (!result.isSuccessful()) {
                        lastFailure.set(result);
                    }
                    if (left.decrementAndGet() == 0) {
                        // "Last failure" means the last failure to arrive, not the last address in
                        // the list. When none failed, the final success result is passed on.
                        callback.onResult(lastFailure.get() != null ? lastFailure.get() : result);
                    }
                }
            }, uuid);
        }
    }

    @Override
    public void disconnect(UpBaseCallback<JSONObject> callback, String peripheralUuid) {
        // A null or unknown address answers failure without touching the stack. Removing the gatt
        // first makes isConnected false at once.
        BluetoothGatt gatt = peripheralUuid == null ? null : gatts.remove(peripheralUuid);
        if (gatt == null) {
            BleCallbackUtils.disconnectCallBack(callback, false, peripheralUuid);
            return;
        }
        gatt.disconnect();
        gatt.close();
        // Service, read and write callbacks still waiting on this address are answered here with
        // errors, so their callers are not left waiting on a closed gatt.
        failPendingRequests(peripheralUuid);
        BleCallbackUtils.disconnectCallBack(callback, true, peripheralUuid);
    }

    @Override
    public boolean isConnected(String peripheralUuid) {
        return peripheralUuid != null && gatts.containsKey(peripheralUuid);
    }

    /********************************************discover*********************************************/

    @Override
    public void discoverService(UpBaseCallback<JSONObject> callback, String peripheralUuid) {
        if (peripheralUuid == null || peripheralUuid.length() == 0) {
            // discoverService reports these codes: 1 for an empty address, 2 when not connected,
            // -1 when the stack refuses to start discovery, 3 when discovery ends without success
            // or the link drops, and 0 for success.
            reportServices(callback, null, 1);
            return;
        }
        BluetoothGatt gatt = gatts.get(peripheralUuid);
        if (gatt == null) {
            reportServices(callback, null, 2);
            return;
        }
        serviceCallbacks.put(peripheralUuid, callback);
        if (!gatt.discoverServices()) {
            serviceCallbacks.remove(peripheralUuid);
            reportServices(callback, null, -1);
        }
    }

    /**
     * Reports discovered services through BleCallbackUtils; vendor stacks report their own service
     * objects.
     */
    protected void reportServices(UpBaseCallback<JSONObject> callback, List<BluetoothGattService> services, int errcode) {
        // Only errcode 0 counts as success; every other code is reported as a failure with that
        // code.
        BleCallbackUtils.discoverServiceCallBack(callback, services, errcode == 0, errcode);
    }

    @Override
    public void discoverCharacteristics(UpBaseCallback<JSONObject> callback, String peripheralUuid, String serviceUuid) {
        // When findService returns null it has already answered the callback, so this method just
        // returns.
        BluetoothGattService service = findService(callback, peripheralUuid, serviceUuid);
        if (service == null) {
            return;
        }
        JSONObject ret = new JSONObject();
        try {
            JSONArray characteristics = new JSONArray();
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                // Characteristics are listed without values (withValue false). Values appear only
                // in answers to reads, writes and notifications.
                characteristics.put(characteristicToJson(characteristic, false));
            }
            ret.put("characteristics", characteristics);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The answer is synchronous and comes from the gatt's cached service table; no GATT
        // request is made. It therefore finds services only after discoverService has succeeded.
        callback.onResult(UpPluginHelper.createSuccessResult(ret));
    }

    @Override
    public void discoverDescriptorsForCharacteristic(UpBaseCallback<JSONObject> callback, String peripheralUuid, String serviceUuid, String characteristicUuid) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(callback, peripheralUuid, serviceUuid, characteristicUuid);
        if (characteristic == null) {
            return;
        }
        JSONObject ret = new JSONObject();
        try {
            JSONArray descriptors = new JSONArray();
            for (BluetoothGattDescriptor descriptor : characteristic.getDescriptors()) {
                // Only the UUID strings are returned, for example
                // ["00002902-0000-1000-8000-00805f9b34fb"].
                descriptors.put(descriptor.getUuid().toString());
            }
            ret.put("descriptors", descriptors);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResult(UpPluginHelper.createSuccessResult(ret));
    }

    /********************************************read/write*********************************************/

    @Override
    public void readValueForCharacteristic(UpBaseCallback<JSONObject> callback, String peripheralUuid, String serviceUuid, String characteristicUuid) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(callback, peripheralUuid, serviceUuid, characteristicUuid);
        if (characteristic == null) {
            return;
        }
        // The key is built from the UUID the stack returns, not from the caller's text. Its
        // lowercase string form therefore matches the key that onCharacteristicRead builds,
        // whatever letter case the caller used.
        String key = key(peripheralUuid, characteristic.getUuid());
        readCallbacks.put(key, callback);
        // A false return means the stack did not queue the read, for example because another GATT
        // operation is still in progress. The stored callback is taken out again and answered with
        // 220015.
        if (!gatts.get(peripheralUuid).readCharacteristic(characteristic)) {
            readCallbacks.remove(key);
            unknownError(callback);
        }
    }

    @Override
    public void readValueForDescriptor(UpBaseCallback<JSONObject> callback, String peripheralUuid, String serviceUuid, String characteristicUuid, String descriptorUuid) {
        BluetoothGattDescriptor descriptor = findDescriptor(callback, peripheralUuid, serviceUuid, characteristicUuid, descriptorUuid);
        if (descriptor == null) {
            return;
        }
        // Descriptor reads share readCallbacks with characteristic reads. The key holds only the
        // descriptor UUID, so the same descriptor UUID on two characteristics of one peripheral
        // maps to a single key.
        String key = key(peripheralUuid, descriptor.getUuid());
        readCallbacks.put(key, callback);
        if (!gatts.get(peripheralUuid).readDescriptor(descriptor)) {
            readCallbacks.remove(key);
            unknownError(callback);
        }
    }

    /**
     * value is a hex string; writeType "withoutResponse" writes without acknowledgement, anything
     * else uses the default acknowledged write.
     */
    @Override
    public void writeValueForCharacteristic(WriteForCharacteristic writeForCharacteristic, UpBaseCallback<JSONObject> callback) {
        String peripheralUuid = writeForCharacteristic.getPeripheralUuid();
        BluetoothGattCharacteristic characteristic = findCharacteristic(callback, peripheralUuid,
                writeForCharacteristic.getServiceUuid(), writeForCharacteristic.getCharacteristicUuid());
        if (characteristic == null) {
            return;
        }
        // When Hex.hexStringToBytes throws, toBytes returns null and the caller gets 220015 before
        // anything is sent.
        byte[] value = toBytes(writeForCharacteristic.getValue());
        if (value == null) {
            unknownError(callback);
            return;
        }
        // Only the exact string "withoutResponse" selects WRITE_TYPE_NO_RESPONSE. Null, or any
        // other text such as "WithoutResponse", gets the acknowledged default write.
        characteristic.setWriteType("withoutResponse".equals(writeForCharacteristic.getWriteType())
                ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        // Write type and value are set on the characteristic object itself, and
        // writeCharacteristic sends what that object holds at the moment of the call.
        characteristic.setValue(value);
        String key = key(peripheralUuid, characteristic.getUuid());
        writeCallbacks.put(key, callback);
        if (!gatts.get(peripheralUuid).writeCharacteristic(characteristic)) {
            writeCallbacks.remove(key);
            unknownError(callback);
        }
    }

    @Override
    public void writeValueForDescriptor(WriteForDescriptor writeForDescriptor, UpBaseCallback<JSONObject> callback) {
        String peripheralUuid = writeForDescriptor.getPeripheralUuid();
        BluetoothGattDescriptor descriptor = findDescriptor(callback, peripheralUuid, writeForDescriptor.getServiceUuid(),
                writeForDescriptor.getCharacteristicUuid(), writeForDescriptor.getDescriptorUuid());
        if (descriptor == null) {
            return;
        }
        byte[] value = toBytes(writeForDescriptor.getValue());
        if (value == null) {
            unknownError(callback);
            return;
        }
        // Descriptor writes share writeCallbacks and the "address|UUID" key scheme with
        // characteristic writes.
        descriptor.setValue(value);
        String key = key(peripheralUuid, descriptor.getUuid());
        writeCallbacks.put(key, callback);
        if (!gatts.get(peripheralUuid).writeDescriptor(descriptor)) {
            writeCallbacks.remove(key);
            unknownError(callback);
        }
    }

    /********************************************notify*********************************************/

    /**
     * Subscribes to the characteristic; the callback then receives every value the peripheral
     * reports.
     */
    @Override
    public void setNotify(UpBaseCallback<JSONObject> callback, String peripheralUuid, String serviceUuid, String characteristicUuid) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(callback, peripheralUuid, serviceUuid, characteristicUuid);
        if (characteristic == null) {
            return;
        }
        String key = key(peripheralUuid, characteristic.getUuid());
        // The callback is stored before enabling, so the first change event finds it. The CCC
        // write that enableNotification starts normally has no callback under its key, so
        // onDescriptorWrite ignores that write.
        notifyCallbacks.put(key, callback);
        if (!enableNotification(gatts.get(peripheralUuid), characteristic)) {
            notifyCallbacks.remove(key);
            unknownError(callback);
        }
    }

    /**
     * Subscribes to the characteristic and keeps what it reports for getAllSimpleNotifyData; the
     * callback is answered once, when the subscription is sent.
     */
    @Override
    public void setSimpleNotify(UpBaseCallback<JSONObject> callback, String peripheralUuid, String serviceUuid, String characteristicUuid) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(callback, peripheralUuid, serviceUuid, characteristicUuid);
        if (characteristic == null) {
            return;
        }
        String key = key(peripheralUuid, characteristic.getUuid());
        // The key is marked before enabling for the same reason. Success here means only that the
        // CCC write was queued, not that the peripheral acknowledged it.
        simpleNotifyKeys.put(key, Boolean.TRUE);
        if (enableNotification(gatts.get(peripheralUuid), characteristic)) {
            callback.onResult(UpPluginHelper.createSuccessResult(new JSONObject()));
        } else {
            simpleNotifyKeys.remove(key);
            unknownError(callback);
        }
    }

    /**
     * {"status": true, "notifyData": [{"peripheralUUID","serviceUUID","characteristicUUID","value"}]}
     * in the order the values arrived.
     */
    @Override
    public void getAllSimpleNotifyData(UpBaseCallback<JSONObject> callback) {
        JSONObject ret = new JSONObject();
        try {
            JSONArray data = new JSONArray();
            // The buffer is copied while holding its lock, so values that arrive meanwhile are not
            // read mid-change. Reading does not clear it.
            synchronized (simpleNotifyData) {
                for (JSONObject value : simpleNotifyData) {
                    data.put(value);
                }
            }
            // status is always true. An empty buffer gives "notifyData": [].
            ret.put("status", true);
            ret.put("notifyData", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResult(UpPluginHelper.createSuccessResult(ret));
    }

    @Override
    public void clearAllSimpleNotifyData() {
        synchronized (simpleNotifyData) {
            simpleNotifyData.clear();
        }
    }

    private boolean enableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // setCharacteristicNotification only enables local delivery of change events. The
        // peripheral starts sending once the CCC descriptor write below reaches it.
        if (!gatt.setCharacteristicNotification(characteristic, true)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(DESC_CCC);
        // A characteristic without the CCC descriptor counts as a failure, even though local
        // delivery was already switched on by the step above.
        if (descriptor == null) {
            return false;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(descriptor);
    }

    /********************************************gatt events*********************************************/

    protected final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The connect callback is stored under the caller's peripheralUuid. It is found here
            // only when that string equals getAddress() exactly, as it does for addresses taken
            // from the devices map.
            String address = gatt.getDevice().getAddress();
            UpPluginLog.logger().info("AndroidBle onConnectionStateChange address={},status={},newState={}", address, status, newState);
            // The callback is removed on every state change, so only the first event answers
            // connect. Later drops find nothing and only clean up.
            UpBaseCallback<JSONObject> callback = connectCallbacks.remove(address);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // status is only logged; the outcome depends on newState alone. Any newState other
                // than STATE_CONNECTED is treated as a drop.
                gatts.put(address, gatt);
                if (callback != null) {
                    BleCallbackUtils.connectCallBack(callback, true, 0, "");
                }
            } else {
                gatts.remove(address);
                // The gatt is closed, so a later connect starts with a new one.
                // failPendingRequests then answers this address's waiting discovery, reads and
                // writes.
                gatt.close();
                failPendingRequests(address);
                if (callback != null) {
                    BleCallbackUtils.connectCallBack(callback, false, 4, "status=" + status);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A discovery result that no callback is waiting for is ignored, for example one
            // already failed by a disconnect.
            UpBaseCallback<JSONObject> callback = serviceCallbacks.remove(gatt.getDevice().getAddress());
            if (callback == null) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                reportServices(callback, gatt.getServices(), 0);
            } else {
                reportServices(callback, null, 3);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            UpBaseCallback<JSONObject> callback = readCallbacks.remove(key(gatt.getDevice().getAddress(), characteristic.getUuid()));
            if (callback != null) {
                // withValue true adds the bytes as hex text. A status other than success becomes
                // 220015 through answer.
                answer(callback, status, "characteristic", characteristicToJson(characteristic, true));
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            UpBaseCallback<JSONObject> callback = writeCallbacks.remove(key(gatt.getDevice().getAddress(), characteristic.getUuid()));
            if (callback != null) {
                answer(callback, status, "characteristic", characteristicToJson(characteristic, true));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            String address = gatt.getDevice().getAddress();
            String key = key(address, characteristic.getUuid());
            // One JSON object serves both consumers. The buffer and the notify callback see the
            // same instance, with peripheralUUID added only when the key is in simpleNotifyKeys.
            JSONObject value = characteristicToJson(characteristic, true);
            if (simpleNotifyKeys.containsKey(key)) {
                try {
                    value.put("peripheralUUID", address);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                synchronized (simpleNotifyData) {
                    simpleNotifyData.add(value);
                }
            }
            // get, not remove, so the callback keeps being answered on every change.
            UpBaseCallback<JSONObject> callback = notifyCallbacks.get(key);
            if (callback != null) {
                answer(callback, BluetoothGatt.GATT_SUCCESS, "characteristic", value);
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            UpBaseCallback<JSONObject> callback = readCallbacks.remove(key(gatt.getDevice().getAddress(), descriptor.getUuid()));
            if (callback != null) {
                answer(callback, status, "descriptor", descriptorToJson(descriptor));
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            UpBaseCallback<JSONObject> callback = writeCallbacks.remove(key(gatt.getDevice().getAddress(), descriptor.getUuid()));
            if (callback != null) {
                answer(callback, status, "descriptor", descriptorToJson(descriptor));
            }
        }
    };

    /********************************************helpers*********************************************/

    /**
     * Reports 220008 when the peripheral is not connected and 220018 when it has no such service.
     */
    private BluetoothGattService findService(UpBaseCallback<JSONObject> callback, String peripheralUuid, String serviceUuid) {
        // Each finder answers the callback itself on failure and returns null, so its caller must
        // return without answering again.
        BluetoothGatt gatt = peripheralUuid == null ? null : gatts.get(peripheralUuid);
        if (gatt == null) {
            callback.onResult(UpPluginHelper.<JSONObject>createFailureResult("220008", "未搜索到该蓝牙设备"));
            return null;
        }
        BluetoothGattService service = null;
        // An unparsable UUID string is reported like a missing service, code 220018, instead of
        // being thrown.
        UUID uuid = toUuid(serviceUuid);
        if (uuid != null) {
            service = gatt.getService(uuid);
        }
        if (service == null) {
            callback.onResult(UpPluginHelper.<JSONObject>createFailureResult("220018", "未找到指定服务"));
        }
        return service;
    }

    /**
     * As findService, then 220022 when the service has no such characteristic.
     */
    private BluetoothGattCharacteristic findCharacteristic(UpBaseCallback<JSONObject> callback, String peripheralUuid, String serviceUuid, String characteristicUuid) {
        BluetoothGattService service = findService(callback, peripheralUuid, serviceUuid);
        if (service == null) {
            return null;
        }
        BluetoothGattCharacteristic characteristic = null;
        UUID uuid = toUuid(characteristicUuid);
        if (uuid != null) {
            // The same rule applies here: a malformed characteristic UUID gets 220022, like an
            // absent characteristic.
            characteristic = service.getCharacteristic(uuid);
        }
        if (characteristic == null) {
            callback.onResult(UpPluginHelper.<JSONObject>createFailureResult("220022", "未找到指定特征"));
        }
        return characteristic;
    }

    /**
     * As findCharacteristic, then 220023 when the characteristic has no such descriptor.
     */
    private BluetoothGattDescriptor findDescriptor(UpBaseCallback<JSONObject> callback, String peripheralUuid, String serviceUuid, String characteristicUuid, String descriptorUuid) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(callback, peripheralUuid, serviceUuid, characteristicUuid);
        if (characteristic == null) {
            return null;
        }
        BluetoothGattDescriptor descriptor = null;
        UUID uuid = toUuid(descriptorUuid);
        if (uuid != null) {
            descriptor = characteristic.getDescriptor(uuid);
        }
        if (descriptor == null) {
            callback.onResult(UpPluginHelper.<JSONObject>createFailureResult("220023", "未找到指定描述"));
        }
        return descriptor;
    }

    private static void answer(UpBaseCallback<JSONObject> callback, int status, String name, JSONObject value) {
        // Any status other than GATT_SUCCESS (0) becomes 220015; the stack's own code is not
        // passed on.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            unknownError(callback);
            return;
        }
        JSONObject ret = new JSONObject();
        try {
            // The answer has the shape {"characteristic": {...}} or {"descriptor": {...}},
            // depending on name.
            ret.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResult(UpPluginHelper.createSuccessResult(ret));
    }

    private static void unknownError(UpBaseCallback<JSONObject> callback) {
        callback.onResult(UpPluginHelper.<JSONObject>createFailureResult("220015", "未知错误"));
    }

    /**
     * Answers the service discovery, reads and writes still waiting on the peripheral with an error.
     */
    private void failPendingRequests(String address) {
        // A waiting discovery is answered with code 3, the same code as an unsuccessful discovery.
        UpBaseCallback<JSONObject> serviceCallback = serviceCallbacks.remove(address);
        if (serviceCallback != null) {
            reportServices(serviceCallback, null, 3);
        }
        failPendingRequests(readCallbacks, address);
        failPendingRequests(writeCallbacks, address);
    }

    private static void failPendingRequests(Map<String, UpBaseCallback<JSONObject>> callbacks, String address) {
        // The "|" suffix stops one address from matching a longer one. For example,
        // "AA:BB:CC:DD:EE:FF|" matches only keys for that exact address. Removing entries while
        // iterating the keySet of a ConcurrentHashMap does not throw.
        String prefix = address + "|";
        for (String key : callbacks.keySet()) {
            if (key.startsWith(prefix)) {
                // Only the thread whose remove returns the callback answers it. If an event has
                // taken the callback first, the null return skips it here.
                UpBaseCallback<JSONObject> callback = callbacks.remove(key);
                if (callback != null) {
                    unknownError(callback);
                }
            }
        }
    }

    private static JSONObject characteristicToJson(BluetoothGattCharacteristic characteristic, boolean withValue) {
        JSONObject json = new JSONObject();
        try {
            json.put("uuid", characteristic.getUuid().toString());
            // serviceUUID is added only when the characteristic has a parent service. properties
            // is the raw bit mask from getProperties.
            if (characteristic.getService() != null) {
                json.put("serviceUUID", characteristic.getService().getUuid().toString());
            }
            json.put("properties", characteristic.getProperties());
            if (withValue && characteristic.getValue() != null) {
                // Values are sent as hex text; a null value leaves the "value" key out.
                json.put("value", new String(Hex.encodeHex(characteristic.getValue())));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static JSONObject descriptorToJson(BluetoothGattDescriptor descriptor) {
        JSONObject json = new JSONObject();
        try {
            json.put("uuid", descriptor.getUuid().toString());
            if (descriptor.getCharacteristic() != null) {
                json.put("characteristicUUID", descriptor.getCharacteristic().getUuid().toString());
            }
            if (descriptor.getValue() != null) {
                json.put("value", new String(Hex.encodeHex(descriptor.getValue())));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static String key(String address, UUID uuid) {
        // An example key is "AA:BB:CC:DD:EE:FF|00002902-0000-1000-8000-00805f9b34fb".
        // UUID.toString is lowercase, so keys built from stack objects agree with one another.
        return address + "|" + uuid;
    }

    private static UUID toUuid(String uuid) {
        try {
            // Null or malformed text gives null, which the finders report as not found.
            return uuid == null ? null : UUID.fromString(uuid);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] toBytes(String hex) {
        try {
            return Hex.hexStringToBytes(hex);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static UUID[] dropNulls(UUID[] uuids) {
        if (uuids == null) {
            return null;
        }
        List<UUID> list = new ArrayList<>();
        for (UUID uuid : uuids) {
            if (uuid != null) {
                list.add(uuid);
            }
        }
        // An array holding only nulls also becomes null, so {null} scans with no filter.
        return list.isEmpty() ? null : list.toArray(new UUID[0]);
    }
}
