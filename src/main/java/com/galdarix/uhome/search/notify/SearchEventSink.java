/*
 * Declares the one-way callbacks a search consumer implements to receive configuration candidates,
 * unbound advertisements, BLE events, bind candidates, device state, removal, change,
 * control-state, update, bound and status notices. Every method returns void.
 */
package com.galdarix.uhome.search.notify;

import com.galdarix.uhome.search.service.entity.BleAdvUnboundEntry;
import com.galdarix.uhome.search.service.entity.ConfigDevInfo;
import com.galdarix.uhome.search.service.entity.DeviceBleEvent;
import com.galdarix.uhome.search.service.entity.LocalDevice;
import com.galdarix.uhome.search.service.entity.UnconnDevResult;
import com.galdarix.uhome.usdk.base.api.DeviceControlState;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;

public interface SearchEventSink {

    void notifyDeviceInfo(ConfigDevInfo configDevInfo);

    void notifyUnboundAdv(BleAdvUnboundEntry entry);

    void notifyBleEvent(DeviceBleEvent deviceBleEvent);

    void notifyBindInfo(LocalDevice device);

    void notifyDeviceState(UnconnDevResult unconnDevResult);

    void notifyDeviceRemoved(String id, int code);

    void notifyDeviceChanged(String id, int extra, String reason, int deviceType, int status, String category);

    void notifyControlState(String identity, DeviceControlState state);

    void notifyDeviceUpdate(String protocol, String identity, UHomeDeviceInfo deviceInfo);

    void notifyDeviceBound(String protocol, String identity, String bssid, String bleDevId, int code, String category);

    /**
     * The final modifier on identity applies only to this declaration; implementations may omit
     * it.
     */
    void notifyDeviceStatus(final String identity, int state);

}
