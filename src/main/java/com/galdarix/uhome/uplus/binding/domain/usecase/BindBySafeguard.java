/*
 * Binds a device by MAC address through a server request instead of the SDK. When
 * buildUseCaseObservable is called, it builds a BindRequest with a single DeviceBindInfo from the
 * input MAC and the cached product info. It then maps the data source's response stream. A retCode
 * other than "00000", missing data or an empty result list each become an error. Otherwise the
 * first result's device id, plus the type id that was sent, form the ResponseValue. Unlike the
 * callback-based bind use cases, the request is built before subscription.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.google.gson.Gson;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.data.safeguardserver.SafeguardServerDataSource;
import com.galdarix.uhome.uplus.binding.data.safeguardserver.SafeguardServerRepository;
import com.galdarix.uhome.uplus.binding.data.safeguardserver.request.BindRequest;
import com.galdarix.uhome.uplus.binding.data.safeguardserver.response.BindResponse;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.util.Log;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过服务端绑定设备
 *
 */
public class BindBySafeguard extends RxUseCase<String, BindBySafeguard.ResponseValue> {

    /**
     * Result with the server's device id and the requested type id; there is no device name.
     */
    public static class ResponseValue implements RxUseCase.ResponseValue {

        private String deviceId;
        private String typeId;

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getTypeId() {
            return typeId;
        }
    }

    /**
     * One repository per use-case instance, shared by every call to buildUseCaseObservable.
     */
    private final SafeguardServerDataSource dataSource = new SafeguardServerRepository();

    @Override
    protected Observable<BindBySafeguard.ResponseValue> buildUseCaseObservable(String requestValue) {

        // Read when the observable is built, not on subscribe, so product info must already be
        // cached at that point.
        final ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();

        BindRequest.DeviceBindInfo deviceBindInfo = new BindRequest.DeviceBindInfo();
        // The request value is used as the device MAC.
        deviceBindInfo.setDeviceMac(requestValue);
        deviceBindInfo.setDeviceName(productInfo.getAppTypeName());
        deviceBindInfo.setDeviceUModel(productInfo.getProductNo());
        // The type id stays unset when the list is null or empty, and the response later copies
        // that unset value.
        if (productInfo.getTypeIds() != null && !productInfo.getTypeIds().isEmpty()) {
            deviceBindInfo.setDeviceTypeid(productInfo.getTypeIds().get(0));
        }

        List<BindRequest.DeviceBindInfo> deviceBindInfos = new ArrayList<>();
        deviceBindInfos.add(deviceBindInfo);

        BindRequest bindRequest = new BindRequest();
        bindRequest.setDeviceBindInfos(deviceBindInfos);

        // Logs the whole request serialized by Gson.
        Log.logger().debug("BindingDevice BindBySafeguard parameter={}", new Gson().toJson(bindRequest));

        // The mapper runs for each server response; an exception thrown inside map reaches the
        // subscriber through onError.
        return dataSource.bindDevice(bindRequest).map(registerResponse -> {

            Log.logger().debug("BindingDevice BindBySafeguard result={},{}",
                    registerResponse.getRetCode(), registerResponse.getRetInfo());

            // "00000" passes. Any other retCode, including null, throws with that code in the
            // message.
            if (!"00000".equals(registerResponse.getRetCode())) {
                throw new Exception("BindBySafeguard is error code " + registerResponse.getRetCode());
            }

            BindResponse.Data data = registerResponse.getData();
            if (data == null) {
                throw new Exception("BindBySafeguard is error data is null");
            }

            List<BindResponse.BindResultInfo> bindResultInfo = data.getBindResultInfo();
            if (bindResultInfo == null || bindResultInfo.isEmpty()) {
                throw new Exception("BindBySafeguard is error list is null");
            }

            // Only the first result is read, matching the single device placed in the request.
            BindResponse.BindResultInfo resultInfo = bindResultInfo.get(0);
            BindBySafeguard.ResponseValue responseValue = new BindBySafeguard.ResponseValue();
            responseValue.setDeviceId(resultInfo.getDeviceId());
            // The type id comes from the request that was sent, not from the server response.
            responseValue.setTypeId(deviceBindInfo.getDeviceTypeid());

            return responseValue;
        });
    }
}
