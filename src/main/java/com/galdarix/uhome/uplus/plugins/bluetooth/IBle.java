package com.galdarix.uhome.uplus.plugins.bluetooth;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.plugins.bluetooth.bean.WriteForCharacteristic;
import com.galdarix.uhome.uplus.plugins.bluetooth.bean.WriteForDescriptor;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * One BLE stack (system GATT of 4.3, the Lollipop scanner, or a vendor stack) as the plugin drives
 * it: scan results are kept by peripheral UUID (the device address), and every GATT request
 * answers its callback once through BleCallbackUtils' codes or the plugin's 2200xx codes.
 */
public interface IBle {

    void scan(UUID[] serviceUuids);

    void stopScan();

    boolean isScanning();

    /**
     * 清空扫描到的外设
     */
    void clean();

    /**
     * 蓝牙关闭时清理缓存: scanned peripherals, open connections and notify data.
     */
    void cleanCacheData();

    Map<String, BleDeviceInfo> getPeripheral();

    void connect(UpBaseCallback<JSONObject> callback, String peripheralUuid);

    void connectPeripherals(UpBaseCallback<JSONObject> callback, List<String> peripheralUuids);

    void disconnect(UpBaseCallback<JSONObject> callback, String peripheralUuid);

    boolean isConnected(String peripheralUuid);

    void discoverService(UpBaseCallback<JSONObject> callback, String peripheralUuid);

    void discoverCharacteristics(UpBaseCallback<JSONObject> callback, String peripheralUuid, String serviceUuid);

    void discoverDescriptorsForCharacteristic(UpBaseCallback<JSONObject> callback, String peripheralUuid, String serviceUuid, String characteristicUuid);

    void readValueForCharacteristic(UpBaseCallback<JSONObject> callback, String peripheralUuid, String serviceUuid, String characteristicUuid);

    void readValueForDescriptor(UpBaseCallback<JSONObject> callback, String peripheralUuid, String serviceUuid, String characteristicUuid, String descriptorUuid);

    void writeValueForCharacteristic(WriteForCharacteristic writeForCharacteristic, UpBaseCallback<JSONObject> callback);

    void writeValueForDescriptor(WriteForDescriptor writeForDescriptor, UpBaseCallback<JSONObject> callback);

    void setNotify(UpBaseCallback<JSONObject> callback, String peripheralUuid, String serviceUuid, String characteristicUuid);

    void setSimpleNotify(UpBaseCallback<JSONObject> callback, String peripheralUuid, String serviceUuid, String characteristicUuid);

    void getAllSimpleNotifyData(UpBaseCallback<JSONObject> callback);

    void clearAllSimpleNotifyData();
}
