/*
 * Interface for looking up, creating, connecting and listing uSDKDevice objects and for holding
 * the list of device types. ProductionTestImpl uses it to create a device from a temporary id and
 * then connect it as a BLE device.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;

import java.util.ArrayList;

public interface DeviceRegistry {

    /**
     * Each call returns the INSTANCE field of DeviceKeyManager.InstanceHolder, so callers get
     * whatever object that holder keeps.
     */
    static DeviceRegistry getInstance() {
        return DeviceKeyManager.InstanceHolder.INSTANCE;
    }

    uSDKDevice getDevice(String deviceId);

    uSDKDevice createDevice(String deviceId, String deviceTmpId, String mac, String uplusId);

    /**
     * The default net type is given by the caller. ProductionTestImpl passes NET_BLE.
     */
    void connectDevice(uSDKDevice device, com.galdarix.uhome.usdk.api.DeviceBaseInfo2 baseInfo,
                       uSDKDeviceNetTypeConst defaultType);

    void updateNetType(uSDKDevice device, uSDKDeviceNetTypeConst netType);

    void connectWithInfo(uSDKDevice device, UHomeDeviceInfo deviceInfo,
                         uSDKDeviceNetTypeConst defaultType);

    void updateDeviceInfo(uSDKDevice device, String deviceId, String mac, String uplusId);

    void setDeviceTypes(ArrayList<uSDKDeviceTypeConst> deviceTypes);

    boolean hasDevice(String deviceId, String mac, String feature);

    uSDKDevice findDevice(String deviceId, String mac, String feature);

    void clearDevices();

    ArrayList<uSDKDevice> getAllDevices();

    ArrayList<uSDKDevice> getOnlineDevices();

    ArrayList<uSDKDeviceTypeConst> getDeviceTypes();
}
