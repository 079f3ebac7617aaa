/*
 * Runs the safe bind request. It logs a marker line, then passes the product and binding info,
 * wrapped in RequestValues, to the repository's deviceSafeBind and returns its Observable.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataSource;
import com.galdarix.uhome.uplus.binding.data.DeviceBindRepository;
import com.galdarix.uhome.uplus.binding.domain.model.BindResultInfo;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;

import io.reactivex.Observable;

public class DeviceSafeBind extends RxUseCase<DeviceSafeBind.RequestValues, BindResultInfo> {

    public static class RequestValues implements RxUseCase.RequestValues {

        private ProductInfo deviceInfo;

        private BindingInfo bindInfo;

        public RequestValues(ProductInfo deviceInfo, BindingInfo bindInfo) {
            this.deviceInfo = deviceInfo;
            this.bindInfo = bindInfo;
        }

        public BindingInfo getBindInfo() {
            return bindInfo;
        }

        public ProductInfo getDeviceInfo() {
            return deviceInfo;
        }
    }

    private final DeviceBindDataSource dataSource;

    public DeviceSafeBind() {
        // The repository is built here rather than injected, so each instance gets its own
        // DeviceBindRepository.
        dataSource = new DeviceBindRepository();
    }

    @Override
    protected Observable<BindResultInfo> buildUseCaseObservable(RequestValues requestValues) {
        // The log line is written when the Observable is built, before any subscription, so it
        // appears even if the result is never subscribed to.
        Log.logger().info("BindingDevice.BIND_SAFE");
        return dataSource.deviceSafeBind(requestValues);
    }
}
