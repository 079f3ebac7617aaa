/*
 * Toolkit lifecycle states, with a transitional STARTING and STOPPING between STOPPED and STARTED.
 */
package com.galdarix.uhome.updevice.toolkit;

public enum UpDeviceToolkitState {

    /**
     * 停止
     */
    STOPPED,

    /**
     * 停止中
     */
    STOPPING,

    /**
     * 启动中
     */
    STARTING,

    /**
     * 启动完成
     */
    STARTED
}
