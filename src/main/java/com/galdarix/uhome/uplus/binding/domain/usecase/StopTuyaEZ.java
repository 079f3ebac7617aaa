/*
 * On subscription, stops the given activator, the one emitted by StartTuyaEZ, then emits true and
 * completes; an exception from stop is delivered as onError.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.tuya.smart.sdk.api.ITuyaActivator;

import io.reactivex.Observable;

public class StopTuyaEZ extends RxUseCase<ITuyaActivator, Boolean> {

    @Override
    protected Observable<Boolean> buildUseCaseObservable(ITuyaActivator requestValues) {
        return Observable.create(emitter -> {
            requestValues.stop();
            emitter.onNext(true);
            emitter.onComplete();
        });
    }
}
