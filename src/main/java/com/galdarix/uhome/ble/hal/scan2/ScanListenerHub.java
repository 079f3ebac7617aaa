package com.galdarix.uhome.ble.hal.scan2;

import android.os.Bundle;

import com.galdarix.uhome.usdk.base.api.ICallback;

/**
 * Lazily created singleton. Adding a listener starts a scan for it and removing it stops one, both
 * through the shared BleScanner.
 */
public class ScanListenerHub {

    public static ScanListenerHub getInstance() {
        return ScanListenerHub.InstanceHolder.INSTANCE;
    }

    private final BleScanner relay = BleScanner.getInstance();

    public void addListener(ICallback<Bundle> listener) {
        this.relay.startScan(listener);
    }

    public void removeListener(ICallback<Bundle> listener) {
        this.relay.stopScan(listener);
    }

    private static class InstanceHolder {

        private static final ScanListenerHub INSTANCE = new ScanListenerHub();
    }
}
