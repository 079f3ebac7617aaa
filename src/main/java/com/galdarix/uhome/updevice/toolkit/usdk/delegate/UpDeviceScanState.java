package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

/**
 * 设备扫描状态
 *
 */
public enum  UpDeviceScanState {
    /**
     * 正在扫描
     */
    Started,
    /**
     * 暂停扫描
     */
    Pause,
    /**
     * 停止扫描
     */
    Stopped;
}
