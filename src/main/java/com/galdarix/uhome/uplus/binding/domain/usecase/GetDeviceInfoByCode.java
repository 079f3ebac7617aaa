/*
 * Looks up device info for a scanned bar code by handing the user id and code from RequestValues
 * to the injected data source, returning its Observable.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataSource;
import com.galdarix.uhome.uplus.binding.domain.model.BarcodeDeviceInfo;

import io.reactivex.Observable;

public class GetDeviceInfoByCode extends RxUseCase<GetDeviceInfoByCode.RequestValues,
        BarcodeDeviceInfo> {

    /**
     * Both values are final and set only through the constructor; the use case reads the private
     * fields directly because the nested class is part of it.
     */
    public static class RequestValues implements RxUseCase.RequestValues{
        private final String userId;
        private final String barCode;

        public RequestValues(String userId, String barCode){
            this.userId = userId;
            this.barCode = barCode;
        }
    }

    private final DeviceBindDataSource dataSource;
    public GetDeviceInfoByCode(DeviceBindDataSource source){
        this.dataSource = source;
    }

    @Override
    protected Observable<BarcodeDeviceInfo> buildUseCaseObservable(RequestValues requestValues) {
        return dataSource.getDeviceInfoByCode(requestValues.userId, requestValues.barCode);
    }
}
