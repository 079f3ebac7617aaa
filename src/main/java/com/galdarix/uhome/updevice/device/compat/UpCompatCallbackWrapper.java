/*
 * Listens for device reports and relays them to registered compat callbacks. Each handled report
 * first pushes the device's current info, plus the piece that changed, into the owning
 * UpCompatEngineDevice. It then fans out: a device with no parent goes to the device callbacks,
 * and a sub-device goes to the sub-device callbacks together with its parent. Both callback lists
 * are guarded by the instance lock. Notifications iterate over a copy, so a callback may add or
 * remove callbacks while being notified.
 */
package com.galdarix.uhome.updevice.device.compat;

import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceListener;
import com.galdarix.uhome.updevice.device.compat.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.compat.api.UpSubDevChangeCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 此处监听了设备的变化通知
 */
class UpCompatCallbackWrapper implements UpDeviceListener {
    private final UpCompatEngineDevice compatEngineDevice;
    /**
     * Holds no nulls and no duplicates by equals, and the order of insertion is the order of
     * notification.
     */
    private final List<UpDeviceChangeCallback> deviceCallbackList = new ArrayList<>();
    private final List<UpSubDevChangeCallback> subDevCallbackList = new ArrayList<>();

    UpCompatCallbackWrapper(UpCompatEngineDevice compatEngineDevice) {
        this.compatEngineDevice = compatEngineDevice;
    }

    synchronized void addDeviceCallback(UpDeviceChangeCallback callback) {
        if (callback == null) return;
        if (!deviceCallbackList.contains(callback)) {
            deviceCallbackList.add(callback);
        }
    }

    synchronized void removeDeviceCallback(UpDeviceChangeCallback callback) {
        if (callback == null) return;
        deviceCallbackList.remove(callback);
    }

    synchronized void clearDeviceCallback() {
        deviceCallbackList.clear();
    }

    synchronized void addSubDevCallback(UpSubDevChangeCallback callback) {
        if (callback == null) return;
        if (!subDevCallbackList.contains(callback)) {
            subDevCallbackList.add(callback);
        }
    }

    synchronized void removeSubDevCallback(UpSubDevChangeCallback callback) {
        if (callback == null) return;
        subDevCallbackList.remove(callback);
    }

    synchronized void clearSubDevCallback() {
        subDevCallbackList.clear();
    }

    @Override
    public void onDeviceReport(int reportCode, UpDevice device) {
        UpCompatDeviceLog.logger().info("onDeviceReport event={},device={}", reportCode, device.getInfo().toString());
        // Every handled code refreshes info first. 16385 only notifies, 16386 also pushes the
        // connection, 16387 the sub-device list, 16388 the attributes, and 16389 the cautions. Any
        // other code is logged and ignored.
        switch (reportCode) {
            case 16385:
                compatEngineDevice.processDeviceInfo(device.getInfo());
                notifyAttributesChange(device);
                break;
            case 16386:
                compatEngineDevice.processDeviceInfo(device.getInfo());
                compatEngineDevice.processConnection(device.getConnection());
                // A connection change is reported as an attribute change, since there is no
                // separate connection callback.
                notifyAttributesChange(device);
                break;
            case 16387:
                compatEngineDevice.processDeviceInfo(device.getInfo());
                compatEngineDevice.processSubDevList(device.getSubDevList());
                notifySubDevListChange(device);
                break;
            case 16388:
                compatEngineDevice.processDeviceInfo(device.getInfo());
                compatEngineDevice.processAttributes(device.getAttributeList());
                notifyAttributesChange(device);
                break;
            case 16389:
                compatEngineDevice.processDeviceInfo(device.getInfo());
                compatEngineDevice.processCautions(device.getCautionList());
                notifyDeviceCaution(device);
                break;
        }
    }


    /**
     * Callbacks receive the reporting device and its own sub-device list.
     */
    private synchronized void notifySubDevListChange(UpDevice device) {
        UpCompatDeviceLog.logger().info("notifySubDevListChange device={}", device.getInfo().toString());
        // Unlike the attribute and caution paths, this skips the parent check, so only sub-device
        // callbacks hear it, even for a top-level device.
        List<UpDevice> subDevList = device.getSubDevList();
        // Callbacks run on this thread while it holds the lock, which is reentrant. Iterating over
        // the copy avoids ConcurrentModificationException when a callback changes the list.
        for (UpSubDevChangeCallback callback : new ArrayList<>(subDevCallbackList)) {
            callback.onSubDevListChange(device, subDevList);
        }
    }

    private synchronized void notifyAttributesChange(UpDevice subDevice) {
        UpCompatDeviceLog.logger().info("notifyAttributesChange device={}", subDevice.getInfo().toString());
        // The parent decides the routing: null means a top-level device.
        UpDevice parent = subDevice.getParent();
        if (parent == null) {
            for (UpDeviceChangeCallback callback : new ArrayList<>(deviceCallbackList)) {
                callback.onDeviceChange(subDevice);
            }
        } else {
            for (UpSubDevChangeCallback callback : new ArrayList<>(subDevCallbackList)) {
                callback.onSubDevChange(parent, subDevice);
            }
        }
    }

    private synchronized void notifyDeviceCaution(UpDevice subDevice) {
        UpCompatDeviceLog.logger().info("notifyDeviceCaution device={}", subDevice.getInfo().toString());
        // Same split as attributes: device callbacks get onDeviceAlarm, and sub-device callbacks
        // get the parent and the sub-device.
        UpDevice parent = subDevice.getParent();
        if (parent == null) {
            for (UpDeviceChangeCallback callback : new ArrayList<>(deviceCallbackList)) {
                callback.onDeviceAlarm(subDevice);
            }
        } else {
            for (UpSubDevChangeCallback callback : new ArrayList<>(subDevCallbackList)) {
                callback.onSubDevAlarm(parent, subDevice);
            }
        }
    }
}
