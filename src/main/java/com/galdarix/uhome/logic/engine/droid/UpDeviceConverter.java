/*
 * Maps legacy device API values onto the types the logic engine uses: connection status to
 * DeviceConnection, and attribute and alarm lists to new attribute and caution entities.
 */
package com.galdarix.uhome.logic.engine.droid;

import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.entity.impl.DeviceAttribute;
import com.galdarix.uhome.updevice.entity.impl.DeviceCaution;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.uplus.logic.device.DeviceConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * UpDevice 转换
 */
public final class UpDeviceConverter {

    public static DeviceConnection convertDeviceConnection(UpDeviceConnectionStatus connectionStatus) {
        DeviceConnection connection;
        // UNCONNECTED becomes DISCONNECTED, and any status not named here becomes OFFLINE. A null
        // status throws NullPointerException at the switch.
        switch (connectionStatus) {
            case READY:
                connection = DeviceConnection.READY;
                break;
            case CONNECTED:
                connection = DeviceConnection.CONNECTED;
                break;
            case CONNECTING:
                connection = DeviceConnection.CONNECTING;
                break;
            case UNCONNECTED:
                connection = DeviceConnection.DISCONNECTED;
                break;
            default:
                connection = DeviceConnection.OFFLINE;
                break;
        }
        return connection;
    }

    public static List<UpDeviceAttribute> convertDeviceAttributes(List<UpAttribute> attributeList) {
        // A null input gives an empty list, never null, so callers can pass the result straight to
        // listeners. Order and count match the input one to one.
        List<UpDeviceAttribute> attributes = new ArrayList<>();
        if (attributeList != null) {
            for (UpAttribute attribute : attributeList) {
                DeviceAttribute deviceAttribute = new DeviceAttribute(attribute.name(), attribute.value());
                attributes.add(deviceAttribute);
            }
        }
        return attributes;
    }

    public static List<UpDeviceCaution> convertDeviceCautions(List<UpAlarm> alarmList) {
        // Same null handling as the attribute list, and each alarm keeps its name, value and time.
        List<UpDeviceCaution> cautions = new ArrayList<>();
        if (alarmList != null) {
            for (UpAlarm alarm : alarmList) {
                DeviceCaution caution = new DeviceCaution(alarm.name(), alarm.value(), alarm.time());
                cautions.add(caution);
            }
        }
        return cautions;
    }

}
