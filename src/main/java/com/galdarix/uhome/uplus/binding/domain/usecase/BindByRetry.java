/*
 * Retries a device bind through Binding.retryBindDevice and delivers the bound device through an
 * RxJava Observable. The input string is only logged and recorded on the request trace, together
 * with the cached product bind type. The SDK call itself receives only a timeout and the callback.
 * On success, the callback traces "00000" and the device id, then emits one ResponseValue and
 * completes. On failure, it traces the error code and emits a UnitException with FAILURE.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.uplus.binding.util.TraceTool;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.Binding;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过重试的方式绑定设备
 *
 */
public class BindByRetry extends RxUseCase<String, BindByRetry.ResponseValue> {

    /**
     * Result item with the bound device's id, its type id (taken from the SDK uplus id) and its
     * name.
     */
    public class ResponseValue implements RxUseCase.ResponseValue {

        private String deviceId;
        private String typeId;
        private String deviceName;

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

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }
    }

    /**
     * Cold stream: each subscription triggers a new retry call and creates a new trace node.
     */
    @Override
    protected Observable<BindByRetry.ResponseValue> buildUseCaseObservable(String requestValue) {

        return Observable.create(emitter -> {

            Log.logger().debug("BindingDevice Retry parameter={}", requestValue);

            // Requires product info in DeviceBindDataCache; the request value and the bind type go
            // into the request trace that the callbacks later answer.
            final TraceNode node =
                    TraceTool.requestRetryBindTrace(requestValue, DeviceBindDataCache.getInstance().getProductInfo().getBindType());

            // Passes 30 as the retry timeout. The call returns at once and the callback finishes
            // the stream later.
            Binding.getSingleInstance().retryBindDevice(30, new ICallback<uSDKDevice>() {

                @Override
                public void onSuccess(uSDKDevice uSDKDevice) {

                    // Success trace payload: code "00000" and the bound device id under "dId".
                    Map<String, String> map = new HashMap<>();
                    map.put("code", "00000");
                    map.put("dId", uSDKDevice.getDeviceId());
                    TraceTool.responseRetryBindTrace(node, map);

                    // The response trace is written before this check, so it is recorded even when
                    // the subscriber has already gone.
                    if (emitter.isDisposed()) {
                        Log.logger().debug("BindingDevice BindByScanCode disposed");
                        return;
                    }

                    Log.logger().debug("BindingDevice BindRetry result={}，{}，{}",
                            uSDKDevice.getDeviceId(),
                            uSDKDevice.getUplusId(),
                            uSDKDevice.getName());

                    ResponseValue responseValue = new ResponseValue();
                    responseValue.setDeviceId(uSDKDevice.getDeviceId());
                    responseValue.setTypeId(uSDKDevice.getUplusId());
                    responseValue.setDeviceName(uSDKDevice.getName());

                    // Single emission, then completion, which disposes the emitter.
                    emitter.onNext(responseValue);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(uSDKError uSDKError) {

                    // Failure trace payload holds only the SDK error code.
                    Map<String, String> map = new HashMap<>();
                    map.put("code", String.valueOf(uSDKError.getCode()));
                    TraceTool.responseRetryBindTrace(node, map);

                    if (emitter.isDisposed()) {
                        Log.logger().debug("BindingDevice BindByScanCode disposed");
                        return;
                    }

                    Log.logger().debug("BindingDevice BindRetry error={}", uSDKError.toString());

                    // No error code gets special handling here: every failure maps to FAILURE and
                    // carries the code, the description and the DEVICE_ID extended value.
                    UnitException exception = new UnitException(UnitException.Error.FAILURE);
                    exception.setRetCode(String.valueOf(uSDKError.getCode()));
                    exception.setRetInfo(uSDKError.getDescription());
                    exception.setDeviceId(uSDKError.getExtended("DEVICE_ID"));
                    emitter.onError(exception);
                }
            });
        });
    }
}
