/*
 * Asks the binding data source which of a list of device ids are bound, and returns whatever list
 * the checkBindByMac observable yields.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataSource;

import io.reactivex.Observable;

import java.util.List;

public class CheckBindByDeviceId extends RxUseCase<CheckBindByDeviceId.RequestValues, List<String>> {
    private final DeviceBindDataSource dataSource;

    public CheckBindByDeviceId(DeviceBindDataSource dataSource){
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<List<String>> buildUseCaseObservable (CheckBindByDeviceId.RequestValues requestValues) {
        // The ids held by RequestValues go unchanged to checkBindByMac. A null requestValues
        // throws here, when the observable is built.
        return dataSource.checkBindByMac(requestValues.deviceIds);
    }

    public static class RequestValues implements RxUseCase.RequestValues{
        private List<String> deviceIds;

        public RequestValues(List<String> macs){
            this.deviceIds = macs;
        }
    }
}
