/*
 * Connection observer whose network-status callback, unless overridden, only logs the status at
 * debug level.
 */
package com.galdarix.library.common.net;

import com.galdarix.library.common.logger.uSDKLogger;

/**
 * 观察者
 */
public interface WifiStateObserver extends IConnectStatusObserver{
    @Override
    default void onNetworkStateChange(ConnectStatus status) {
        uSDKLogger.d("onNetworkStateChange：%s", status);
    }

}
