/*
 * Saves edited device details in two steps. First it loads the device's current info by id. Then
 * it passes the new display name, position and product number, with the loaded product's biz id
 * and device id, to the repository's save.
 */
package com.galdarix.uhome.uplus.device.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.domain.data.source.DeviceInfoRepository;

import io.reactivex.Observable;

/**
 * 编辑设备信息
 * 
 */
public class UpdateDeviceInfo extends RxUseCase<UpdateDeviceInfo.RequestValues, String> {

    private final DeviceInfoRepository repository;

    public UpdateDeviceInfo(DeviceInfoRepository repository) {
        this.repository = repository;
    }

    @Override
    protected Observable<String> buildUseCaseObservable(RequestValues requestValues) {

        // flatMap waits for the loaded info, because the biz id is only known after loading. A new
        // save is started for each info the load emits.
        return repository.getDeviceInfo(requestValues.deviceId).flatMap(deviceInfoItem -> {
            // The save uses the device id from the loaded info, not the request's id. getProduct()
            // must not be null, or the chain errors.
            return repository.saveDeviceEditInfo(requestValues.displayName,
                    requestValues.position, requestValues.productNo,
                    deviceInfoItem.getProduct().getBizId(), deviceInfoItem.getDeviceId());
        });
    }

    public static class RequestValues implements RxUseCase.RequestValues {

        private final String displayName;
        private final String position;
        private final String deviceId;
        private final String productNo; // 产品型号

        /**
         * The dpn argument is stored as the product number.
         */
        public RequestValues(String displayName, String position, String deviceId, String dpn) {
            this.displayName = displayName;
            this.position = position;
            this.deviceId = deviceId;
            this.productNo = dpn;
        }
    }
}
