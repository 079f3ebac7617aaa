/*
 * Keeps process-wide scan state in static fields behind package-private accessors: a running flag
 * and a stored RxJava Disposable, with no synchronization between them.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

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
