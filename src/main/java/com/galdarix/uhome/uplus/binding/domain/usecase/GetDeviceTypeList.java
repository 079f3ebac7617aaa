/*
 * Fetches the list of device types from the injected data source. It takes the base RequestValues
 * type, ignores its value and returns getDeviceTypeData's Observable.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataSource;
import com.galdarix.uhome.uplus.binding.domain.model.DeviceTypeBrandItem;

import io.reactivex.Observable;

import java.util.List;

public class GetDeviceTypeList extends RxUseCase<RxUseCase.RequestValues, List<DeviceTypeBrandItem>> {

    private final DeviceBindDataSource dataSource;

    public GetDeviceTypeList(DeviceBindDataSource source) {
        this.dataSource = source;
    }


    @Override
    protected Observable<List<DeviceTypeBrandItem>> buildUseCaseObservable(RxUseCase.RequestValues requestValues) {
        // The argument is not used, so callers may pass any value.
        return dataSource.getDeviceTypeData();
    }
}
