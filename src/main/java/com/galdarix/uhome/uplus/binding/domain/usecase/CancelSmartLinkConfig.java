/*
 * Wraps the device toolkit's callback-based smart-link cancel as an Observable. A successful
 * result becomes one emission; a failed one becomes an error.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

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
    protected Observable<UpDeviceResult<String>> buildUseCaseObservable(Void requestValues) {
        // Nothing runs until subscription. The callback result is cast unchecked. Success emits it
        // and then completes, while failure raises ConfigDeviceException built from the result's
        // error and extra data.
        return Observable.create((emitter)-> deviceCenter.getDeviceToolkit().cancelSmartLinkConfig(c -> { UpDeviceResult<String> o = (UpDeviceResult<String>) c;
            if(o.isSuccess()){
                emitter.onNext(o);
                emitter.onComplete();
            }else{
                emitter.onError(new ConfigDeviceException(o.getError(), o.getExtraData()));
            }
        }));
    }
}
