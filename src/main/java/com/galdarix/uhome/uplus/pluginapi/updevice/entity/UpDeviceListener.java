/*
 * Abstract receiver of device events, where each implementation overrides onDeviceReport to take
 * one of the event codes declared here together with the reporting device. The codes run from
 * 0x00004000 to 0x00004011 with no gaps and no duplicates. 0x00004004 is declared out of order,
 * after 0x00004006.
 */
package com.galdarix.uhome.uplus.pluginapi.updevice.entity;

public abstract class UpDeviceListener {

    static public final int EVENT_ATTACHED = 0x00004000;

    static public final int EVENT_BASE_INFO_CHANGE = 0x00004001;

    static public final int EVENT_DEVICE_STATE_CHANGE = 0x00004002;

    static public final int EVENT_SUB_DEV_LIST_CHANGE = 0x00004003;

    static public final int EVENT_DEVICE_CAUTION = 0x00004005;

    static public final int EVENT_CONNECTION_CHANGE = 0x00004006;

    static public final int EVENT_ATTRIBUTES_CHANGE = 0x00004004;

    //  设备固件升级的状态的变更
    static public final int EVENT_DEVICE_FOTA_STATUS_CHANGE = 0x00004007;
    //  设备蓝牙实时数据
    static public final int EVENT_DEVICE_BLE_REALTIME_DATA = 0x00004008;
    //  设备蓝牙历史数据
    static public final int EVENT_DEVICE_BLE_HISTORY_DATA = 0X00004009;
    //  设备在线状态变换
    static public final int EVENT_ONLINE_CHANGE = 0X0000400A;
    //  设备可控状态
    static public final int EVENT_DEVICE_CONTROL_STATE = 0x0000400B;
    //  故障信息
    static public final int EVENT_DEVICE_FAULT_INFO_STATE_CODE=0x0000400C;

    //  设备睡眠状态
    public static final int EVENT_DEVICE_SLEEP_STATE_CHANGE = 0x0000400D;

    //  设备在线状态变换
    static public final int EVENT_ONLINE_V2_CHANGE = 0X0000400E;

    //  设备网络质量变化
    public static final int EVENT_DEVICE_NETWORK_CHANGE = 0X0000400F;

    public static final int EVENT_DEVICE_QCCONNECT_DEVICE_TIMEOUT = 0x00004010;

    //配网后蓝牙状态变化
    static public final int EVENT_DEVICE_BLE_STATE = 0x00004011;

    /**
     * A public, untyped slot that any caller may set; nothing in this class reads or writes it.
     */
    public Object ownDeviceLister;

    /**
     * This is the only abstract method, so each subclass must handle every event code in one
     * place, including the codes it ignores.
     */
    abstract public void onDeviceReport(final int event, final UpDevice device);
}
