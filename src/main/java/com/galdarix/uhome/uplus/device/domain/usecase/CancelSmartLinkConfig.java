/*
 * Wraps the toolkit's SmartLink cancel call in an Observable that emits the successful result and
 * completes, or otherwise fails with a ConfigDeviceException carrying the error code and the
 * result's extra data as text.
 */
package com.galdarix.uhome.uplus.device.domain.usecase;

import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.uplus.base.RxUseCase;

import io.reactivex.Observable;

public class CancelSmartLinkConfig extends RxUseCase<Void, UpDeviceResult<String>> {

    private final UpDeviceCenter deviceCenter;

    public CancelSmartLinkConfig(UpDeviceCenter deviceCenter) {
        this.deviceCenter = deviceCenter;
    }

    @Override
    @SuppressWarnings("all")
    protected Observable<UpDeviceResult<String>> buildUseCaseObservable(Void requestValues) {
        return Observable.create(emitter -> {
            deviceCenter.getDeviceToolkit().cancelSmartLinkConfig(r -> { UpDeviceResult<String> result = (UpDeviceResult<String>) r; // the toolkit hands the older result
                // Nothing is emitted until the toolkit invokes this callback, and the stream has
                // no timeout of its own.
                if (result.isSuccess()) {
                    emitter.onNext(result);
                    emitter.onComplete();
                } else {
                    emitter.onError(new ConfigDeviceException(result.getError(), (String) result.getExtraData()));
                }
            });
        });
    }
}
