/*
 * Clears the repository's device list when executed. The Void request is ignored, and the
 * repository's observable is returned unchanged, so what it emits and any error come from the
 * repository.
 */
package com.galdarix.uhome.uplus.device.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.Void;
import com.galdarix.uhome.uplus.device.domain.data.source.DeviceInfoRepository;

import io.reactivex.Observable;

public class ClearRelevantDeviceList extends RxUseCase<Void, Void> {
    private final DeviceInfoRepository repository;

    public ClearRelevantDeviceList(DeviceInfoRepository repository) {
        this.repository = repository;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(Void requestValues) {
        return repository.clearDeviceList();
    }
}
