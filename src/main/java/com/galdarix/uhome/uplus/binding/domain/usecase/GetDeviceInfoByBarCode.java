/*
 * Use case that passes a user id and a bar code to DeviceBindDataSource.getDeviceInfoByCode and
 * returns its Observable of BarcodeDeviceInfo. RequestValues carries the two inputs unchanged, and
 * neither is checked, so a null reaches the data source as is.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataSource;
import com.galdarix.uhome.uplus.binding.domain.model.BarcodeDeviceInfo;

import io.reactivex.Observable;

/**
 * 根据条形码获取设备信息
 */
public class GetDeviceInfoByBarCode extends RxUseCase<GetDeviceInfoByBarCode.RequestValues, BarcodeDeviceInfo> {
    private final DeviceBindDataSource dataSource;

    public GetDeviceInfoByBarCode(DeviceBindDataSource dataSource) {
        this.dataSource = dataSource;
    }


    @Override
    protected Observable<BarcodeDeviceInfo> buildUseCaseObservable(final RequestValues requestValues) {
        // The nested class's private fields are readable here because Java shares private access
        // within the enclosing class.
        return dataSource.getDeviceInfoByCode(
                requestValues.userId,
                requestValues.barCode
        );
    }

    public static class RequestValues implements RxUseCase.RequestValues {
        private final String userId;
        private final String barCode;

        public RequestValues(String userId, String barCode) {
            this.userId = userId;
            this.barCode = barCode;
        }
    }
}
