/*
 * Use case that asks the injected data source for brand items. It passes the request string to
 * getDeviceBrandData unchanged and returns that Observable as it is.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataSource;
import com.galdarix.uhome.uplus.binding.domain.model.DeviceTypeBrandItem;

import io.reactivex.Observable;

import java.util.List;

public class GetDeviceBrandList extends RxUseCase<String, List<DeviceTypeBrandItem>> {

    private final DeviceBindDataSource dataSource;

    public GetDeviceBrandList(DeviceBindDataSource source) {
        this.dataSource = source;
    }

    @Override
    protected Observable<List<DeviceTypeBrandItem>> buildUseCaseObservable(String requestValues) {
        return dataSource.getDeviceBrandData(requestValues);
    }
}
