/*
 * An abstraction over the device network state, queried for connectivity and for whether the link
 * is Wi-Fi.
 */
package com.galdarix.uhome.uplus.resource.delegate.connection;

/**
 * 网络状态。
 */
public interface ConnectionDelegate {
    boolean isAvailable();

    boolean isWifi();
}
