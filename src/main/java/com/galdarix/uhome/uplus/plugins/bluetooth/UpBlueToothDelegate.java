/*
 * Contract for a Bluetooth LE backend in which every operation reports its outcome as a JSONObject
 * through the UpBaseCallback it receives, never as a return value. It covers manager setup,
 * scanning, connecting and disconnecting, and discovery, reading and writing of services,
 * characteristics and descriptors. It also covers notification setup with stored simple-notify
 * data, and attaching and detaching status and device-list listeners by string id. Peripherals are
 * addressed by UUID string, and GATT objects by service, characteristic and descriptor id strings.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.plugins.bluetooth.bean.WriteForCharacteristic;
import com.galdarix.uhome.uplus.plugins.bluetooth.bean.WriteForDescriptor;

import java.util.List;

import org.json.JSONObject;

public interface UpBlueToothDelegate {

    /**
     * Setup, scan and connect calls receive an Activity, while the other operations work from ids
     * and the callback alone.
     */
    void initManager(boolean background, Activity activity, UpBaseCallback<JSONObject> callback);

    void getPeripheral(UpBaseCallback<JSONObject> callback);

    void scan(boolean allowDuplicatesKey, Activity activity, List<String> peripheralUuids, UpBaseCallback<JSONObject> callback);

    void isScanning(UpBaseCallback<JSONObject> callback);

    void stopScan(UpBaseCallback<JSONObject> callback);

    /**
     * Takes a list of peripheral UUIDs, where connect takes a single one.
     */
    void connectPeripherals(Activity activity, List<String> peripheralUuids, UpBaseCallback<JSONObject> callback);

    void connect(String peripheralUuid, Activity activity, UpBaseCallback<JSONObject> callback);

    void disconnect(String peripheralUuid, UpBaseCallback<JSONObject> callback);

    void clean(UpBaseCallback<JSONObject> callback);

    void isConnected(String peripheralUuid, UpBaseCallback<JSONObject> callback);

    void discoverService(String peripheralUuid, UpBaseCallback<JSONObject> callback);

    void discoverCharacteristics(String peripheralUuid, String serviceId, UpBaseCallback<JSONObject> callback);

    /**
     * Writes take a request bean, while the matching reads pass their ids as separate strings.
     */
    void writeValueForCharacteristic(WriteForCharacteristic request, UpBaseCallback<JSONObject> callback);

    void readValueForCharacteristic(String peripheralUuid, String serviceId, String characteristicId, UpBaseCallback<JSONObject> callback);

    void setNotify(String peripheralUuid, String serviceId, String characteristicId, UpBaseCallback<JSONObject> callback);

    void discoverDescriptorsForCharacteristic(String peripheralUuid, String serviceId, String characteristicId, UpBaseCallback<JSONObject> callback);

    void writeValueForDescriptor(WriteForDescriptor request, UpBaseCallback<JSONObject> callback);

    void readValueForDescriptor(String peripheralUuid, String serviceId, String characteristicId, String descriptorId, UpBaseCallback<JSONObject> callback);

    void setSimpleNotify(String peripheralUuid, String serviceId, String characteristicId, UpBaseCallback<JSONObject> callback);

    /**
     * Reads the data gathered for setSimpleNotify subscriptions, which clearAllSimpleNotifyData
     * empties.
     */
    void getAllSimpleNotifyData(UpBaseCallback<JSONObject> callback);

    void clearAllSimpleNotifyData(UpBaseCallback<JSONObject> callback);

    /**
     * Each attach call has a detch counterpart that takes the same kind of string id, which pairs
     * the two calls.
     */
    void attachBluetoothStatusListener(String id, UpBaseCallback<JSONObject> callback);

    void detchBluetoothStatusListener(String id, UpBaseCallback<JSONObject> callback);

    void attachDeviceListChangedListener(String id, UpBaseCallback<JSONObject> callback);

    void detchDeviceListChangedListener(String id, UpBaseCallback<JSONObject> callback);

}
