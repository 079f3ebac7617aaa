/*
 * Wraps the resource repository's lookup of position strings for one device type id as a reactive
 * use case, returning the repository's observable without changing it.
 */
package com.galdarix.uhome.uplus.device.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.domain.data.source.DeviceResourceRepository;

import io.reactivex.Observable;

import java.util.List;

public class GetPositionListByTypeId extends RxUseCase<String, List<String>> {

    private final DeviceResourceRepository repository;

    public GetPositionListByTypeId(DeviceResourceRepository repository) {
        this.repository = repository;
    }

    @Override
    protected Observable<List<String>> buildUseCaseObservable(String typeId) {
        // The type id goes to the repository unchecked, so what happens on a null or unknown id
        // depends on the repository.
        return repository.getPositionListByTypeId(typeId);
    }
}
