/*
 * Receives each device task's result on the main thread after its background work finishes.
 */
package com.galdarix.uhome.uphybrid.plugin.updevice.impl;

/**
 * @className: AsyncDeviceTaskCallback
 * @packageName: com.galdarix.uhome.uphybrid.plugin.updevice.impl
 */
public interface AsyncDeviceTaskCallback<T> {

    void reportDeviceResult(T result);
}
