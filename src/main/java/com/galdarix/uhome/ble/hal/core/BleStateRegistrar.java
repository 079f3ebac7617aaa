/*
 * Contract for registering a Bluetooth adapter-state listener with two context values.
 */
package com.galdarix.uhome.ble.hal.core;

public interface BleStateRegistrar {

    /**
     * 注册蓝牙状态监听
     */
    void registerBleStateListener(long contextId, long connSpeed);
}
