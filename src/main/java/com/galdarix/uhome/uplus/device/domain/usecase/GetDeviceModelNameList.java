/*
 * Looks up product entries by brand, device type, model and type id. It forwards the four values
 * from RequestValues to the repository in that exact order, so the order must match the repository
 * method's parameters.
 */
package com.galdarix.uhome.uplus.device.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.domain.data.source.DeviceInfoRepository;
import com.galdarix.uhome.uplus.device.domain.model.ProductInfo;

import io.reactivex.Observable;

import java.util.List;

public class GetDeviceModelNameList extends RxUseCase<GetDeviceModelNameList.RequestValues, List<ProductInfo>> {
    private final DeviceInfoRepository repository;

    public GetDeviceModelNameList(DeviceInfoRepository repository) {
        this.repository = repository;
    }

    @Override
    protected Observable<List<ProductInfo>> buildUseCaseObservable(RequestValues requestValues) {
        return repository.getDeviceModelNameList(requestValues.brand, requestValues.deviceType, requestValues.model, requestValues.typeId);
    }

    /**
     * Holds the four lookup values and never changes them. The fields are private, but the
     * enclosing use case reads them directly, which Java allows for a nested class. No value is
     * checked, so nulls reach the repository as given.
     */
    public static class RequestValues implements RxUseCase.RequestValues {
        private final String brand;
        private final String deviceType;
        private final String model;
        private final String typeId;

        public RequestValues(String brand, String deviceType, String model, String typeId) {
            this.brand = brand;
            this.deviceType = deviceType;
            this.model = model;
            this.typeId = typeId;
        }
    }
}
