/*
 * Looks up whether a product number is supported by delegating to the binding data source and
 * passing on its CheckDeviceInfo observable unchanged.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataSource;
import com.galdarix.uhome.uplus.binding.domain.model.CheckDeviceInfo;

import io.reactivex.Observable;

public class CheckDeviceIsSupport extends RxUseCase<CheckDeviceIsSupport.RequestValues, CheckDeviceInfo> {

    private final DeviceBindDataSource dataSource;

    public CheckDeviceIsSupport(DeviceBindDataSource dataSource){
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<CheckDeviceInfo> buildUseCaseObservable(CheckDeviceIsSupport.RequestValues requestValues) {
        // The product number is taken from RequestValues as given. A null requestValues throws
        // when the observable is built, before any subscription.
        return dataSource.checkDeviceSupport(requestValues.productNo);
    }

    public static class RequestValues implements RxUseCase.RequestValues {
        private String productNo;

       public RequestValues(String productNo){
            this.productNo = productNo;
        }
    }
}
