/*
 * Fetches the order record for one device. The string request is handed as is to
 * repository.getDeviceOrder, and the resulting observable, with its items and errors, is returned
 * unchanged.
 */
package com.galdarix.uhome.uplus.device.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.domain.data.source.DeviceInfoRepository;
import com.galdarix.uhome.uplus.device.domain.model.DeviceOrder;

import io.reactivex.Observable;

public class GetDeviceOrder extends RxUseCase<String, DeviceOrder> {
    private final DeviceInfoRepository repository;

    public GetDeviceOrder(DeviceInfoRepository repository) {
        this.repository = repository;
    }

    @Override
    protected Observable<DeviceOrder> buildUseCaseObservable(String requestValues) {
        return repository.getDeviceOrder(requestValues);
    }

}
