/*
 * Fetches one page of product models by handing the whole request object to the injected data
 * source. The use case adds no mapping or checks, so paging, the choice between the type-and-brand
 * query and the model search, and any errors are left to the data source.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataSource;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;

import io.reactivex.Observable;

import java.util.List;

/**
 * One page of the product models of a type and brand, or of those matching a searched model name.
 */
public class GetDeviceModelList extends RxUseCase<GetDeviceModelList.RequestValues, List<ProductInfo>> {

    /**
     * A search leaves index unset, so it starts at 0.
     */
    public static class RequestValues implements RxUseCase.RequestValues {
        private String deviceType;
        private String brand;
        private String model;
        /**
         * Readable only; this class gives it no setter, so it holds its default of null here.
         */
        private String typeId;
        /**
         * index and count are ints, so an unset page reads 0 for both. Both go to the data source
         * unchecked, so it sees whatever range the caller set.
         */
        private int index;
        private int count;

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getTypeId() {
            return typeId;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * Injected through the constructor, so one use case works with any DeviceBindDataSource
     * implementation.
     */
    private final DeviceBindDataSource dataSource;

    public GetDeviceModelList(DeviceBindDataSource source) {
        this.dataSource = source;
    }

    @Override
    protected Observable<List<ProductInfo>> buildUseCaseObservable(GetDeviceModelList.RequestValues requestValues) {
        // The request is forwarded whole; the data source decides which of its fields select the
        // query.
        return dataSource.getDeviceModelData(requestValues);
    }
}
