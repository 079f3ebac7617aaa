/*
 * Holds the one process-wide device proxy: the host app stores it with setDeviceProxy and the
 * plugin reads it on each call and lifecycle event, treating null as no proxy.
 */
package com.galdarix.uhome.uphybrid.plugin.device;

import java.util.concurrent.atomic.AtomicReference;

public class UpDevicePluginConfig {

    /**
     * AtomicReference makes a proxy set on one thread visible to reads on other threads; it stays
     * null until set, and setting null clears it.
     */
    private final AtomicReference<UpDeviceProxy> deviceProxyReference = new AtomicReference<>();

    private UpDevicePluginConfig() {
    }

    public static UpDevicePluginConfig instance() {
        return UpDevicePluginConfig.Singleton.INSTANCE;
    }

    /**
     * Holder class: INSTANCE is created on the first instance() call, and JVM class initialization
     * keeps it to a single object.
     */
    private static class Singleton {

        private static final UpDevicePluginConfig INSTANCE = new UpDevicePluginConfig();
    }

    public UpDeviceProxy getDeviceProxy() {
        return deviceProxyReference.get();
    }

    public void setDeviceProxy(UpDeviceProxy deviceProxy) {
        this.deviceProxyReference.set(deviceProxy);
    }
}
