/*
 * Supplies the default device position string from the resource repository. The Void request
 * carries nothing and is ignored, and the repository's observable is returned unchanged.
 */
package com.galdarix.uhome.uplus.device.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.Void;
import com.galdarix.uhome.uplus.device.domain.data.source.DeviceResourceRepository;

import io.reactivex.Observable;

public class GetDefaultDevicePosition extends RxUseCase<Void, String> {
    private final DeviceResourceRepository repository;

    public GetDefaultDevicePosition(DeviceResourceRepository repository) {
        this.repository = repository;
    }

    @Override
    protected Observable<String> buildUseCaseObservable(Void requestValues) {
        return repository.getDeviceDefaultPosition();
    }

}
