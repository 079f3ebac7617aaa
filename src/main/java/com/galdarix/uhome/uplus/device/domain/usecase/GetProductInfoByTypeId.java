/*
 * Takes a list of type ids and returns product information from the device info repository,
 * handing the whole list over in a single call.
 */
package com.galdarix.uhome.uplus.device.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.domain.data.source.DeviceInfoRepository;
import com.galdarix.uhome.uplus.device.domain.model.ProductInfo;

import io.reactivex.Observable;

import java.util.List;

public class GetProductInfoByTypeId extends RxUseCase<List<String>, List<ProductInfo>> {

    private final DeviceInfoRepository repository;

    public GetProductInfoByTypeId(DeviceInfoRepository repository) {
        this.repository = repository;
    }

    @Override
    protected Observable<List<ProductInfo>> buildUseCaseObservable(List<String> typeIds) {
        // The list is passed as given, so the order, duplicates and result count come from the
        // repository.
        return repository.getProductInfoByTypeId(typeIds);
    }
}
