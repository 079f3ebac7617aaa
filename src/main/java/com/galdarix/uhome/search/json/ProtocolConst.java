/*
 * Holds the string names of incoming notifications that SearchProtocol passes to
 * ProtocolProcessor.registerProtocol as keys, each tied there to one notify class. A value must
 * match the name the message carries exactly, or that message no longer maps to its class.
 */
package com.galdarix.uhome.search.json;

public class ProtocolConst {

    /** 未连接设备搜索通知 */
    public static final String NOTIFY_SEARCH_UNCONNECTED_DEV = "unconnected_dev_search_notify";

    /** 设备变更通知 */
    public static final String NOTIFY_DEVICE_UPDATE = "device_update_notify";

    /** 设备添加通知 */
    public static final String NOTIFY_DEVICE_ADD = "device_add_notify";

    /** 设备删除通知 */
    public static final String NOTIFY_DEVICE_DELETE = "device_delete_notify";

    /** smartconfig ack通知 */
    public static final String NOTIFY_SMART_ACK = "smartlink_ack_notify";

    /** BLE设备事件通知 */
    public static final String DEVICE_BLE_EVENT_NOTIFY = "device_ble_event_notify";

    public static final String DEVICE_BLE_ADV_UNBOUND_NOTIFY = "device_ble_adv_unbound";

    public static final String DEVICE_BLE_ADV_BOUND_NOTIFY = "device_ble_adv_bound";

    /**
     * In SearchProtocol this name is registered only by registerBleV2, mapped to
     * BleGbDeviceAddNotify.
     */
    public static final String BLE_GB_DEVICE_ADD_NOTIFY = "ble_gb_device_add_notify";

    public static final String BLE_GB_DECODE_RES = "gb_decode_result";
}
