/*
 * Hook called while the device is not on the target network.
 */
package com.galdarix.library.common.util.wifi;

public interface OnAPConnectHoldListener {
    /**
     * APconfig, 连接热点时提供回调方法
     */
    void onAPConnectHold();
}
