/*
 * Lifecycle states of a toolkit: stopped, starting, or ready for use.
 */
package com.galdarix.uhome.updevice.adapter;

public enum UpDeviceToolkitState {

    /**
     * 工具箱不可用
     */
    STOPPED,

    /**
     * 工具箱准备中
     */
    STARTING,

    /**
     * 工具箱可用
     */
    STARTED

}
