/*
 * Marks the related device list as needing a refresh by calling the repository's refresh. It then
 * emits one Void and completes.
 */
package com.galdarix.uhome.uplus.device.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.domain.data.source.DeviceInfoRepository;

import io.reactivex.Observable;

/**
 * 置设备列表过期
 *
 */
public class SetRelevantDeviceListExpired
        extends RxUseCase<com.galdarix.uhome.uplus.base.Void, com.galdarix.uhome.uplus.base.Void> {

    private DeviceInfoRepository repository;

    public SetRelevantDeviceListExpired(DeviceInfoRepository repository) {
        this.repository = repository;
    }

    @Override
    protected Observable<com.galdarix.uhome.uplus.base.Void> buildUseCaseObservable(com.galdarix.uhome.uplus.base.Void requestValues) {
        // Observable.create runs the refresh on each subscription, not at build time. If refresh
        // throws, RxJava routes the error to onError, so onNext is not reached.
        return Observable.create(emitter -> {
            repository.refreshDeviceList();
            emitter.onNext(new com.galdarix.uhome.uplus.base.Void());
            emitter.onComplete();
        });
    }
}
