/*
 * Fetches the list of position names for a family id. The id is passed unchanged to the
 * repository, and the repository's observable is returned as is.
 */
package com.galdarix.uhome.uplus.device.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.domain.data.source.DeviceInfoRepository;

import io.reactivex.Observable;

import java.util.List;

public class GetCustomPositionList extends RxUseCase<String, List<String>> {
    private final DeviceInfoRepository repository;

    public GetCustomPositionList(DeviceInfoRepository repository) {
        this.repository = repository;
    }

    @Override
    protected Observable<List<String>> buildUseCaseObservable(String familyId) {
        return repository.getDevicePositionList(familyId);
    }

}
