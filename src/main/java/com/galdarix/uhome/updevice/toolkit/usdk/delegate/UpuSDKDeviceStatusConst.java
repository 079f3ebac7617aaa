package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

/**
 * 设备连接状态
 */

public enum UpuSDKDeviceStatusConst {
    /**
     * Also used for Bluetooth state in onUpdateBleState, not only network status.
     */
    STATUS_UNCONNECT,     //未连接
    STATUS_OFFLINE,       //离线
    STATUS_CONNECTING,    //连接中
    STATUS_CONNECTED,     //已连接
    STATUS_READY,         //已就绪
}
