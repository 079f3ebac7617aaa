/*
 * Fetches product models for a set of device type ids. The caller fills RequestValues with the
 * ids, and the whole request object is passed to the injected data source's
 * getDeviceModelByTypeIdsData.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataSource;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;

import io.reactivex.Observable;

import java.util.List;

public class GetDeviceModelListByTypeIds extends RxUseCase<GetDeviceModelListByTypeIds.RequestValues, List<ProductInfo>> {

    public static class RequestValues implements RxUseCase.RequestValues {
        private String[] typeIds;

        public void setTypeIds(String[] typeIds) {
            // The array is stored by reference, so later changes by the caller show through the
            // request.
            this.typeIds = typeIds;
        }

        public String[] getTypeIds() {
            return typeIds;
        }
    }

    private final DeviceBindDataSource dataSource;

    public GetDeviceModelListByTypeIds(DeviceBindDataSource source) {
        this.dataSource = source;
    }

    @Override
    protected Observable<List<ProductInfo>> buildUseCaseObservable(GetDeviceModelListByTypeIds.RequestValues requestValues) {
        return dataSource.getDeviceModelByTypeIdsData(requestValues);
    }
}
