/*
 * Callback contract for device events: onDeviceReport receives one event code together with the
 * device it concerns.
 */
package com.galdarix.uhome.updevice.device;

public interface UpDeviceListener {

    //设备事件类型
    int EVENT_ATTACHED = 1 << 14;
    /**
     * Each code sets bit 14 (16384) and adds a small offset, giving distinct values between 16384
     * and 16405. For example, EVENT_DEVICE_FOTA_STATUS_CHANGE is 16384|4|2|1 = 16391. The low bits
     * overlap between codes, so compare a reported flag with == rather than testing individual
     * bits.
     */
    int EVENT_BASE_INFO_CHANGE = 1 << 14 | 1 ;
    int EVENT_DEVICE_STATE_CHANGE = 1 << 14 | 1 << 1;
    int EVENT_SUB_DEV_LIST_CHANGE = 1 << 14 | 1 << 1 | 1;
    int EVENT_DEVICE_CAUTION = 1 << 14 | 1 << 2 | 1;
    /**
     * ORing 1 << 2 twice sets that bit only once, so this code equals 16388.
     */
    int EVENT_ATTRIBUTES_CHANGE = 1 << 14 | 1 << 2 | 1 << 2;
    int EVENT_CONNECTION_CHANGE = 1 << 14 | 1 << 2 | 1 << 1;
    int EVENT_DEVICE_FOTA_STATUS_CHANGE = 1 << 14 | 1 << 2 | 1 << 1 | 1;
    int EVENT_DEVICE_BLE_REALTIME_DATA = 1 << 14 | 1 << 3;
    int EVENT_DEVICE_BLE_HISTORY_DATA = 1 << 14 | 1 << 3 | 1;
    int EVENT_ONLINE_CHANGE = 1 << 14 | 1 << 3 | 1 << 1;
    int EVENT_DEVICE_CONTROL_STATE = 1 << 14 | 1 << 3 | 1 << 1 | 1;
    int EVENT_DEVICE_FAULT_INFO_STATE_CODE = 1 << 14 | 1 << 3 | 1 << 2;
    int EVENT_DEVICE_SLEEP_STATE_CHANGE = 1 << 14 | 1 << 3 | 1 << 2 | 1;
    int EVENT_ONLINE_V2_CHANGE = 1 << 14 | 1 << 3 | 1 << 2 | 1 << 1;
    int EVENT_DEVICE_NETWORK_CHANGE = 1 << 14 | 1 << 3 | 1 << 2 | 1 << 1 | 1;
    int EVENT_DEVICE_QCCONNECT_DEVICE_TIMEOUT = 1 << 14 | 1 << 4;
    int EVENT_DEVICE_BLE_STATE = 1 << 14 | 1 << 4 | 1;
    int EVENT_DEVICE_OFFLINE_CAUSE_CHANGED = 1 << 14 | 1 << 4 | 1 << 1;
    int EVENT_DEVICE_OFFLINE_DAYS_CHANGED = 1 << 14 | 1 << 4 | 1 << 2;
    int EVENT_DEVICE_ONLY_CONFIG_STATE_CHANGED = 1 << 14 | 1 << 4 | 1 << 2 | 1;


    void onDeviceReport(int eventFlag, UpDevice device);
}
