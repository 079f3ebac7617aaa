/*
 * Callback that the toolkit notifies, with an ID, whenever its lifecycle state changes.
 */
package com.galdarix.uhome.updevice.toolkit;

public interface UpDeviceToolkitListener {

    /**
     * 实例状态变化
     */
    void onStateChange(String id, UpDeviceToolkitState state);

}
