package com.galdarix.uhome.usdk.base.api;

/**
 * 设备扫描状态。
 */
public enum ScanState {

    /**
     * 扫描开始
     */
    Started,

    /**
     * 扫描暂停
     */
    Pause,

    /**
     * 扫描停止
     */
    Stopped

}
