/*
 * Holds static state for a Wi-Fi device scan, shared by every caller: a flag for whether a scan
 * runs and the Disposable for it. The setters simply overwrite the previous values.
 */
package com.galdarix.uhome.uplus.device.domain.usecase;

import io.reactivex.disposables.Disposable;

class ScanWifiDeviceDaemon {

    private static boolean scanning = false;

    private static Disposable disposable;

    static boolean isScanning() {
        return scanning;
    }

    static void setScanning(boolean scanning) {
        ScanWifiDeviceDaemon.scanning = scanning;
    }

    static Disposable getDisposable() {
        return disposable;
    }

    static void setDisposable(Disposable disposable) {
        ScanWifiDeviceDaemon.disposable = disposable;
    }

}
