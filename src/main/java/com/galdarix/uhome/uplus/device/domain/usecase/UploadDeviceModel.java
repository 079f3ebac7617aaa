/*
 * Saves a device's type, brand and model through the repository as a reactive use case. RxUseCase
 * calls buildUseCaseObservable with a RequestValues, and the result is the repository's own
 * Observable, which emits the project's Void type rather than java.lang.Void.
 */
package com.galdarix.uhome.uplus.device.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.domain.data.source.DeviceInfoRepository;

import io.reactivex.Observable;

public class UploadDeviceModel extends RxUseCase<UploadDeviceModel.RequestValues, com.galdarix.uhome.uplus.base.Void> {

    private final DeviceInfoRepository repository;

    public UploadDeviceModel(DeviceInfoRepository repository) {
        this.repository = repository;
    }

    @Override
    protected Observable<com.galdarix.uhome.uplus.base.Void> buildUseCaseObservable(UploadDeviceModel.RequestValues requestValues) {
        // The fields go to the repository in the order its method takes them: type, then brand,
        // then model.
        return repository.saveDeviceModelInfo(requestValues.deviceType,requestValues.brand,requestValues.model);
    }


    public static class RequestValues implements RxUseCase.RequestValues {
        private final String deviceType;
        private final String brand;
        private final String model;

        public RequestValues(String deviceType, String brand, String model) {
            this.deviceType=deviceType;
            this.brand=brand;
            this.model=model;
        }
    }
}
