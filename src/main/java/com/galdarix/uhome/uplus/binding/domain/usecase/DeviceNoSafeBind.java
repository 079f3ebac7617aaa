/*
 * Runs the no-safe bind request against a DeviceBindRepository that the use case creates for
 * itself, so no data source is injected. RequestValues bundles the legacy device, its product info
 * and the binding info. The whole object is handed to deviceNoSafeBind, which returns the bind
 * result.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataSource;
import com.galdarix.uhome.uplus.binding.data.DeviceBindRepository;
import com.galdarix.uhome.uplus.binding.domain.model.BindResultInfo;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ConfigInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;

import io.reactivex.Observable;

public class DeviceNoSafeBind extends RxUseCase<DeviceNoSafeBind.RequestValues, BindResultInfo> {

    public static class RequestValues implements RxUseCase.RequestValues {

        private ProductInfo productInfo;

        private BindingInfo bindInfo;

        private UpLegacyDevice device;

        public RequestValues(UpLegacyDevice device, ProductInfo deviceInfo, BindingInfo bindInfo) {
            this.device = device;
            this.productInfo = deviceInfo;
            this.bindInfo = bindInfo;
        }

        /**
         * The countdown pages' form: the network settings of the configuration are no part of the
         * no-safe bind request, which is made of the device, product and binding info alone.
         */
        public RequestValues(ConfigInfo configInfo, UpLegacyDevice device, ProductInfo deviceInfo, BindingInfo bindInfo) {
            this(device, deviceInfo, bindInfo);
        }

        public ProductInfo getProductInfo() {
            return productInfo;
        }

        public UpLegacyDevice getDevice() {
            return device;
        }

        public BindingInfo getBindInfo() {
            return bindInfo;
        }
    }

    /**
     * Created per instance with no constructor argument, which ties this use case to the
     * repository implementation.
     */
    private final DeviceBindDataSource dataSource = new DeviceBindRepository();

    public DeviceNoSafeBind() {
    }

    @Override
    protected Observable<BindResultInfo> buildUseCaseObservable(RequestValues requestValues) {
        // The request is passed as it is; nothing here checks that its fields are set.
        return dataSource.deviceNoSafeBind(requestValues);
    }
}
