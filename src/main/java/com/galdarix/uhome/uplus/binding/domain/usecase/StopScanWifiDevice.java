/*
 * Asks the device toolkit to stop the Wi-Fi scan, emits whether that succeeded and then completes.
 * On success it also ends the scan subscription stored by StartScanWifiDevice and resets the
 * shared ScanWifiDeviceDaemon state.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.uplus.base.RxUseCase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

/**
 * uSDK取消扫描设备<br/>
 */

public class StopScanWifiDevice extends RxUseCase<Void, Boolean> {


    private final UpDeviceCenter deviceCenter;


    public StopScanWifiDevice(UpDeviceCenter deviceCenter) {
        this.deviceCenter = deviceCenter;
    }


    @Override
    protected Observable<Boolean> buildUseCaseObservable(final Void requestValues) {
        return Observable.<Boolean>create(emitter -> stopScanDevice(emitter))
                .doOnNext(stopped -> {
                    // A failed stop leaves the scan subscription and scanning flag as they were;
                    // on success the flag and Disposable are cleared even if no scan was recorded.
                    if (stopped) {
                        if (ScanWifiDeviceDaemon.isScanning()) {
                            Disposable disposable = ScanWifiDeviceDaemon.getDisposable();
                            if (disposable != null && !disposable.isDisposed()) {
                                disposable.dispose();
                            }
                        }
                        ScanWifiDeviceDaemon.setScanning(false);
                        ScanWifiDeviceDaemon.setDisposable(null);
                    }
                });
    }

    final void stopScanDevice(final ObservableEmitter<Boolean> emitter) {
        deviceCenter.getDeviceToolkit().stopScanDevice(result -> {
            // Emits one boolean, then completion; nothing is emitted if the subscriber has already
            // disposed.
            if (!emitter.isDisposed()) {
                emitter.onNext(result.isSuccessful());
                emitter.onComplete();
            }
        });
    }
}
