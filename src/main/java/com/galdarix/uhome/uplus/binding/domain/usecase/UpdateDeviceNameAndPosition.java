/*
 * Use case that hands the edited binding and product info to the bind data source and returns its
 * save observable unchanged; no validation or mapping happens here.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataSource;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;

import io.reactivex.Observable;

public class UpdateDeviceNameAndPosition extends RxUseCase<UpdateDeviceNameAndPosition.RequestValues, Void> {

    private final DeviceBindDataSource repository;


    public UpdateDeviceNameAndPosition(DeviceBindDataSource repository) {
        this.repository = repository;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(RequestValues requestValues) {
        // Errors and completion come straight from the data source.
        return repository.saveDeviceEditInfo(requestValues);
    }


    /**
     * Bundles the binding info and product info for the save call; both may be null, because the
     * constructor does not check them.
     */
    public static class RequestValues implements RxUseCase.RequestValues {

        private BindingInfo bindInfo;
        private ProductInfo productInfo;

        public RequestValues(BindingInfo bindInfo, ProductInfo productInfo) {
            this.bindInfo = bindInfo;
            this.productInfo = productInfo;
        }

        public BindingInfo getBindInfo() {
            return bindInfo;
        }

        public ProductInfo getProductInfo() {
            return productInfo;
        }
    }
}
