/*
 * Binds a device found through BLE advertising by handing it to the SDK's Binding singleton and
 * turning the callback into an RxJava Observable that emits at most one value. On subscription it
 * opens a trace node with the cached product's bind type, builds the bind info with a fixed
 * timeout of 90, and starts the bind. Success records a trace, then emits one ResponseValue and
 * completes. Failure records a trace, then emits a UnitException carrying the SDK error code,
 * description and device id. Progress reports are ignored, so subscribers see nothing before the
 * final value or error.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.discovery.SDKDiscoverInfo;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.uplus.binding.util.TraceTool;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.BLEAdvBindInfo;
import com.galdarix.uhome.usdk.bind.BindProgress;
import com.galdarix.uhome.usdk.bind.Binding;
import com.galdarix.uhome.usdk.bind.IBindResultCallback;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class BindByBLEAdv extends RxUseCase<SDKDiscoverInfo, BindByBLEAdv.ResponseValue> {

    @Override
    protected Observable<ResponseValue> buildUseCaseObservable(final SDKDiscoverInfo requestValues) {

        // Observable.create defers all work, including the cache read and the SDK call, until
        // something subscribes, and each subscription starts a new bind.
        return Observable.create(emitter -> {

            // The same node goes into the bind info and is later passed to
            // responseConfigByBLEAdvTrace in both outcomes, so the request and its response share
            // one trace node.
            final TraceNode node = TraceTool.requestConfigByBLEAdvTrace(DeviceBindDataCache.getInstance()
                    .getProductInfo().getBindType());

            BLEAdvBindInfo bindInfo = new BLEAdvBindInfo.Builder()
                    .setConfigurableDevice(requestValues.getConfigurableDevice())
                    .csNode(node)
                    .timeout(90)
                    .build();

            Log.logger().debug("BindingDevice BindByBLEAdv parameter={},{},{}",
                    requestValues.getProductCode(), requestValues.getDevId(), requestValues.getName());

            Binding.getSingleInstance().bindBLEAdvDevice(bindInfo, new IBindResultCallback<uSDKDevice>() {

                @Override
                public void notifyProgress(BindProgress progress, String devId, String productCode) {
                    //do nothing
                }

                @Override
                public void onSuccess(uSDKDevice device) {

                    Map<String, String> traceMap = new HashMap<String, String>();
                    traceMap.put("code", "00000");
                    traceMap.put("dId", device.getDeviceId());
                    // The trace response is written before the disposal check, so it is recorded
                    // even when no subscriber is left to receive the result.
                    TraceTool.responseConfigByBLEAdvTrace(node, traceMap);

                    //host is disconnect,not execute
                    if (emitter.isDisposed()) {
                        Log.logger().debug("BindingDevice BindByBLEAdv disposed");
                        return;
                    }

                    Log.logger().debug("BindingDevice BindByBLEAdv result={},{},{}",
                            device.getDeviceId(), device.getUplusId(), device.getName());
                    ResponseValue response = new ResponseValue();
                    response.setDeviceId(device.getDeviceId());
                    response.setTypeId(device.getUplusId());
                    response.setDeviceName(device.getName());

                    // The stream carries at most one value: onNext is followed straight away by
                    // onComplete.
                    emitter.onNext(response);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(uSDKError error) {

                    Map<String, String> traceMap = new HashMap<String, String>();
                    traceMap.put("code", String.valueOf(error.getCode()));
                    // Unlike the success trace, the failure trace carries only the error code and
                    // no device id.
                    TraceTool.responseConfigByBLEAdvTrace(node, traceMap);

                    //host is disconnect,not execute
                    if (emitter.isDisposed()) {
                        Log.logger().debug("BindingDevice BindByBLEAdv disposed");
                        return;
                    }

                    Log.logger().debug("BindingDevice BindByBLEAdv error={}", error.toString());

                    //bind error
                    UnitException exception = new UnitException(UnitException.Error.FAILURE);
                    exception.setRetCode(String.valueOf(error.getCode()));
                    exception.setRetInfo(error.getDescription());
                    // The device id is read from the error's extended field DEVICE_ID, not from
                    // the request values.
                    exception.setDeviceId(error.getExtended("DEVICE_ID"));
                    emitter.onError(exception);
                }
            });
        });
    }

    /**
     * Result of a successful bind, filled from the uSDKDevice; typeId holds the device's uplusId.
     */
    public static class ResponseValue implements RxUseCase.ResponseValue {

        /**
         * 设备ID
         */
        private String deviceId;
        /**
         * 设备特征码
         */
        private String typeId;
        /**
         * 设备名称
         */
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

}
