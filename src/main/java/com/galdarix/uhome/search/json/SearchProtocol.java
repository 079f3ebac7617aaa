/*
 * Binds notification names from ProtocolConst to the BasicNotify subclasses that ProtocolProcessor
 * should build for them, in four alternative sets. Each method only adds mappings and never
 * removes one, so calling several combines their sets. A name that appears in two sets is passed
 * again with the same class, as with the unbound BLE advertisement in register and registerBleV2,
 * or device add in register and registerLocal.
 */
package com.galdarix.uhome.search.json;

import com.galdarix.uhome.search.json.notify.BleGbDeviceAddNotify;
import com.galdarix.uhome.search.json.notify.DeviceBleAdvBoundNotify;
import com.galdarix.uhome.search.json.notify.DeviceBleAdvUnboundNotify;
import com.galdarix.uhome.search.json.notify.DeviceBleEventNotify;
import com.galdarix.uhome.search.json.notify.DeviceDeleteNotify;
import com.galdarix.uhome.search.json.notify.DeviceUpdateNotify;
import com.galdarix.uhome.search.json.notify.SmartConfigAckNotify;
import com.galdarix.uhome.search.json.notify.UnconnectedDevSearchNotify;
import com.galdarix.uhome.usdk.base.json.ProtocolProcessor;

public class SearchProtocol {

    /**
     * Full set of eight mappings: device update, add and delete, smartconfig ack, BLE event, bound
     * and unbound BLE advertisements, and unconnected-device search.
     */
    public static void register() {
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_DEVICE_UPDATE, DeviceUpdateNotify.class);
        // Device add reuses DeviceUpdateNotify, so add and update messages are parsed into one
        // shape and handled by the same handler.
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_DEVICE_ADD, DeviceUpdateNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_DEVICE_DELETE, DeviceDeleteNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_SMART_ACK, SmartConfigAckNotify.class);

        ProtocolProcessor.registerProtocol(ProtocolConst.DEVICE_BLE_EVENT_NOTIFY, DeviceBleEventNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.DEVICE_BLE_ADV_UNBOUND_NOTIFY, DeviceBleAdvUnboundNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.DEVICE_BLE_ADV_BOUND_NOTIFY, DeviceBleAdvBoundNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_SEARCH_UNCONNECTED_DEV, UnconnectedDevSearchNotify.class);
    }

    /**
     * Registers the GB BLE device-add notification plus the unbound advertisement mapping, which
     * register also sets.
     */
    public static void registerBleV2(){
        ProtocolProcessor.registerProtocol(ProtocolConst.BLE_GB_DEVICE_ADD_NOTIFY, BleGbDeviceAddNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.DEVICE_BLE_ADV_UNBOUND_NOTIFY, DeviceBleAdvUnboundNotify.class);
    }

    /**
     * Registers only the unconnected-device search mapping.
     */
    public static void registerLAN() {
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_SEARCH_UNCONNECTED_DEV, UnconnectedDevSearchNotify.class);
    }

    /**
     * Registers only device add, mapped to DeviceUpdateNotify, the same pair register uses.
     */
    public static void registerLocal() {
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_DEVICE_ADD, DeviceUpdateNotify.class);
    }
}
