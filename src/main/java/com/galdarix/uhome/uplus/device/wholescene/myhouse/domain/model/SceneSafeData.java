/*
 * Holds the safety card's status levels and relays events from its devices to one
 * SceneDataChangeListener. Every field starts at LEVEL_DEFAULT. setDeviceInfoList moves this
 * object's change subscription from the old device list to the new one. Each device change or
 * alarm becomes a scene change or scene alarm for the current listener.
 * unSetSceneDataChangeListener drops the listener and the subscriptions.
 */
package com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;

import java.util.List;

public class SceneSafeData implements UpDeviceChangeCallback {
    public static final String DEFAULT_STR = "- -";
    /**
     * The protection and status scales both use 0 and 1, so a stored value means only what the
     * field holding it implies.
     */
    public static final int LEVEL_PROTECTION_ON = 0;
    public static final int LEVEL_PROTECTION_OFF = 1;
    public static final int LEVEL_STATUS_RUNNING = 0;
    public static final int LEVEL_STATUS_ALARM = 1;
    public static final int LEVEL_STATUS_OFFLINE = 2;
    /**
     * Lies outside both scales, so it marks a level that has not been set.
     */
    public static final int LEVEL_DEFAULT = 5;
    private SceneDataChangeListener listener;
    private List<DeviceInfo> deviceList;
    private int smartLockStatus;
    private int emergencyAlarmStatus;
    private int waterImmersionStatus;
    private int infraredSensorProtection;
    private int gateMagneticProtection;
    private int gasAlarmProtection;
    private int statusLevel;


    public SceneSafeData() {
        smartLockStatus = LEVEL_DEFAULT;
        emergencyAlarmStatus = LEVEL_DEFAULT;
        waterImmersionStatus = LEVEL_DEFAULT;
        infraredSensorProtection = LEVEL_DEFAULT;
        gateMagneticProtection = LEVEL_DEFAULT;
        gasAlarmProtection = LEVEL_DEFAULT;
        statusLevel = LEVEL_DEFAULT;
    }

    public int getSmartLockStatus() {
        return smartLockStatus;
    }

    public void setSmartLockStatus(int statusLevel) {
        smartLockStatus = statusLevel;
    }

    public int getEmergencyAlarmStatus() {
        return emergencyAlarmStatus;
    }

    public void setEmergencyAlarmStatus(int statusLevel) {
        emergencyAlarmStatus = statusLevel;
    }

    public int getWaterImmersionStatus() {
        return waterImmersionStatus;
    }

    public void setWaterImmersionStatus(int statusLevel) {
        waterImmersionStatus = statusLevel;
    }

    public int getInfraredSensorProtection() {
        return infraredSensorProtection;
    }

    public void setInfraredSensorProtection(int statusLevel) {
        infraredSensorProtection = statusLevel;
    }

    public int getGateMagneticProtection() {
        return gateMagneticProtection;
    }

    public void setGateMagneticProtection(int statusLevel) {
        gateMagneticProtection = statusLevel;
    }

    public int getGasAlarmProtection() {
        return gasAlarmProtection;
    }

    public void setGasAlarmProtection(int statusLevel) {
        gasAlarmProtection = statusLevel;
    }

    public int getStatusLevel() {
        return statusLevel;
    }

    public void setStatusLevel(int value) {
        statusLevel = value;
    }

    public List<DeviceInfo> getDeviceInfoList(){
        return deviceList;
    }

    /**
     * Unsubscribes the previous list's devices, then stores the list and subscribes.
     */
    public void setDeviceInfoList(List<DeviceInfo> list) {
        // Must run before deviceList is replaced, because the unsubscribe walks the stored list.
        unsubscribeDeviceChange();
        deviceList = list;
        subscribeDeviceChange(list);
    }

    /**
     * Unsubscribes the devices of the stored list; a null list and entries without a device are
     * skipped.
     */
    private void unsubscribeDeviceChange() {
        if (deviceList != null) {
            for (DeviceInfo deviceInfo : deviceList) {
                if (deviceInfo.getDevice() != null) {
                    deviceInfo.getDevice().unsubscribeDeviceChange(this);
                }
            }
        }
    }

    private void subscribeDeviceChange(List<DeviceInfo> devices) {
        if (devices == null || devices.isEmpty()) {
            return;
        }
        // Unlike the air card, every device here subscribes directly; there is no logic-engine
        // path.
        for (DeviceInfo device : devices) {
            UpLegacyDevice upDevice = device.getDevice();
            upDevice.subscribeDeviceChange(this);
        }
    }

    @Override
    public void onDeviceAlarm(UpLegacyDevice device) {
        if (listener != null) {
            listener.onSceneAlarm();
        }
    }

    @Override
    public void onDeviceChange(UpLegacyDevice device) {
        if (listener != null) {
            listener.onSceneDataChange();
        }
    }

    public void setOnDataChangeListener(SceneDataChangeListener listener) {
        this.listener = listener;
    }

    /**
     * A null list and entries without a device are skipped.
     */
    public void unSetSceneDataChangeListener() {
        // The listener is cleared first, so events that arrive while unsubscribing are dropped.
        listener = null;
        unsubscribeDeviceChange();
    }

    public interface SceneDataChangeListener {
        void onSceneDataChange();
        void onSceneAlarm();
    }
}
