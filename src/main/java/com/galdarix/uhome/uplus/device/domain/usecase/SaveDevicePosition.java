/*
 * Saves a position string for a user id through the device info repository and returns the
 * repository's Void observable unchanged.
 */
package com.galdarix.uhome.uplus.device.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.domain.data.source.DeviceInfoRepository;

import io.reactivex.Observable;

/**
 * 保存设备位置
 *
 */
public class SaveDevicePosition
    extends RxUseCase<SaveDevicePosition.RequestValues, com.galdarix.uhome.uplus.base.Void> {

    private final DeviceInfoRepository repository;

    public SaveDevicePosition(DeviceInfoRepository repository) {
        this.repository = repository;
    }

    @Override
    protected Observable<com.galdarix.uhome.uplus.base.Void> buildUseCaseObservable(RequestValues requestValues) {
        // The user id is passed first and the position second. Nothing is checked here, so the
        // repository decides what null or empty values mean.
        return repository.saveDevicePosition(requestValues.userId, requestValues.position);
    }

    /**
     * The two values are set only in the constructor and read only by the enclosing use case.
     */
    public static class RequestValues implements RxUseCase.RequestValues {

        private final String userId;
        private final String position;

        public RequestValues(String userId, String position) {
            this.userId = userId;
            this.position = position;
        }
    }
}
