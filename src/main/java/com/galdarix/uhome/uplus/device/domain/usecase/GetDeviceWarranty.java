/*
 * Fetches the warranty record for one device. The string request goes unchanged to
 * repository.getDeviceWarranty, and that observable, including any error it raises, is returned
 * directly.
 */
package com.galdarix.uhome.uplus.device.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.domain.data.source.DeviceInfoRepository;
import com.galdarix.uhome.uplus.device.domain.model.DeviceWarranty;

import io.reactivex.Observable;

public class GetDeviceWarranty extends RxUseCase<String, DeviceWarranty> {
    private final DeviceInfoRepository repository;

    public GetDeviceWarranty(DeviceInfoRepository repository) {
        this.repository = repository;
    }

    @Override
    protected Observable<DeviceWarranty> buildUseCaseObservable(String requestValues) {
        return repository.getDeviceWarranty(requestValues);
    }

}
