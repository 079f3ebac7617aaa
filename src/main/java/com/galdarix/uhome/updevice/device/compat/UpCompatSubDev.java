/*
 * Wraps one UpCompatDevice as a sub-device view. Reads such as parent, connection, alarms and
 * attributes pass straight to the wrapped device, and operations are sent to it tagged with that
 * device's own id. Every execDeviceOperation overload narrows to the five-argument form. Missing
 * arguments are filled with UpCompatOperationApi.OPERATION_TIMEOUT seconds and a null extra map,
 * and the arguments are packed into an UpCompatCommand. Equality and hash code follow the wrapped
 * device, so two wrappers of equal devices behave as the same map key.
 */
package com.galdarix.uhome.updevice.device.compat;

import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.compat.api.UpCompatOperationApi;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;

import java.util.List;
import java.util.Map;

/**
 * 该类用于代理设备操作。
 *
 * 所有和真实设备有关的交互都将代理给 {@link UpCompatDevice}。
 */
@SuppressWarnings("WeakerAccess, unused")
public final class UpCompatSubDev {

    private final UpCompatDevice device;

    /**
     * Package-private, so wrappers are only created from within this package, and the device is
     * stored as given.
     */
    UpCompatSubDev(UpCompatDevice device) {
        this.device = device;
    }

    public UpDevice getDevice() {
        return device;
    }

    public UpDevice getParent() {
        return device.getParent();
    }

    /**
     * Read from the device's info on every call, so it reflects the info the device holds at that
     * moment. It is the target id for both operations and attribute reads.
     */
    public String getDeviceId() {
        return device.getInfo().deviceId();
    }

    public UpDeviceConnection getConnectionStatus() {
        return device.getConnectionStatus();
    }

    public List<UpDeviceCaution> getAlarmList() {
        return device.getAlarmList();
    }

    public UpDeviceAttribute getAttributeByName(String name) {
        return device.getAttributeByName(name);
    }

    public List<UpDeviceAttribute> getAttributeList() {
        return device.getAttributeList();
    }

    public void execDeviceOperation(String action, final Map<String, String> valueMap,
                                    final UpCommonCallback<String> callback) {
        execDeviceOperation(UpCompatOperationApi.OPERATION_TIMEOUT, action, valueMap, callback);
    }

    public void execDeviceOperation(int timeoutSeconds, String action,
                                    final Map<String, String> valueMap,
                                    final UpCommonCallback<String> callback) {
        execDeviceOperation(timeoutSeconds, action, valueMap, null, callback);
    }

    public void execDeviceOperation(String action, final Map<String, String> valueMap,
                                    final Map<String, String> extraMap,
                                    final UpCommonCallback<String> callback) {
        execDeviceOperation(UpCompatOperationApi.OPERATION_TIMEOUT, action, valueMap, extraMap, callback);
    }

    @SuppressWarnings("all")
    public void execDeviceOperation(int timeoutSeconds, String action,
                                    final Map<String, String> valueMap,
                                    final Map<String, String> extraMap,
                                    final UpCommonCallback<String> callback) {
        UpCompatCommand command = new UpCompatCommand(action, valueMap, extraMap, timeoutSeconds);
        // The wrapped device runs the command against its own id and reports the outcome through
        // the callback.
        device.execDeviceOperation(getDeviceId(), command, callback);
    }

    public void readAttribute(String name, UpCommonCallback<UpDeviceAttribute> callback) {
        // Uses the same id-based routing as operations, reading a single named attribute.
        device.readAttribute(getDeviceId(), name, callback);
    }

    @SuppressWarnings("all")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UpCompatSubDev that = (UpCompatSubDev) o;
        return device.equals(that.device);
    }

    @Override
    public int hashCode() {
        return device.hashCode();
    }

    @Override
    public String toString() {
        return "UpCompatSubDev{" +
                "device=" + device +
                '}';
    }
}
