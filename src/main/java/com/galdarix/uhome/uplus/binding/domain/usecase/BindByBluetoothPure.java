/*
 * Binds a device over pure BLE through the SDK's bindPureBLEDevice and wraps the callback as an
 * Observable that emits at most one value. Each subscription opens a trace node with the cached
 * product's bind type, builds the bind info from the discovered device with a fixed timeout of 90,
 * and starts the bind. Success records a trace, then emits one ResponseValue and completes;
 * failure records a trace, then emits a UnitException. Progress reports are ignored.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.discovery.SDKDiscoverInfo;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.uplus.binding.util.TraceTool;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.BindProgress;
import com.galdarix.uhome.usdk.bind.Binding;
import com.galdarix.uhome.usdk.bind.IBindResultCallback;
import com.galdarix.uhome.usdk.bind.PureBLEBindInfo;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class BindByBluetoothPure extends RxUseCase<SDKDiscoverInfo, BindByBluetoothPure.ResponseValue> {


    @Override
    protected Observable<ResponseValue> buildUseCaseObservable(final SDKDiscoverInfo requestValues) {

        // All work waits for subscription, and a second subscription starts a second bind with its
        // own trace node.
        return Observable.create(emitter -> {

            final TraceNode node = TraceTool.requestConfigByBLEPureTrace(DeviceBindDataCache.getInstance()
                    .getProductInfo().getBindType());

            // Only the discovered device, the trace node and the timeout go into the bind info;
            // unlike BindByBluetooth, no router settings are sent.
            PureBLEBindInfo bindInfo = new PureBLEBindInfo.Builder()
                    .setConfigurableDevice(requestValues.getConfigurableDevice())
                    .csNode(node)
                    .timeout(90)
                    .build();

            Log.logger().debug("BindingDevice BindByBluetoothPure parameter={},{},{}",
                    requestValues.getProductCode(), requestValues.getDevId(), requestValues.getName());

            Binding.getSingleInstance().bindPureBLEDevice(bindInfo, new IBindResultCallback<uSDKDevice>() {

                // Progress is dropped, so subscribers receive nothing between subscribing and the
                // final value or error.
                @Override
                public void notifyProgress(BindProgress progress, String s, String s1) {

                }

                @Override
                public void onSuccess(uSDKDevice device) {
                    Map<String, String> traceMap = new HashMap<String, String>();
                    traceMap.put("code", "00000");
                    traceMap.put("dId", device.getDeviceId());
                    // This is written before the disposal check, so the response trace is recorded
                    // on the node even when the subscriber has gone.
                    TraceTool.responseConfigByBLEPureTrace(node, traceMap);

                    //host is disconnect,not execute
                    if (emitter.isDisposed()) {
                        Log.logger().debug("BindingDevice BindByBluetoothPure disposed");
                        return;
                    }

                    Log.logger().debug("BindingDevice BindByBluetoothPure result={},{},{}",
                            device.getDeviceId(), device.getUplusId(), device.getName());
                    // typeId takes the device's uplusId; deviceName is filled here too, since this
                    // is the only value the stream emits.
                    ResponseValue response = new ResponseValue();
                    response.setDeviceId(device.getDeviceId());
                    response.setTypeId(device.getUplusId());
                    response.setDeviceName(device.getName());

                    emitter.onNext(response);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(uSDKError error) {
                    Map<String, String> traceMap = new HashMap<String, String>();
                    traceMap.put("code", String.valueOf(error.getCode()));
                    // The failure trace carries the error code but, unlike the success trace, no
                    // device id.
                    TraceTool.responseConfigByBLEPureTrace(node, traceMap);

                    //host is disconnect,not execute
                    if (emitter.isDisposed()) {
                        Log.logger().debug("BindingDevice BindByBluetoothPure disposed");
                        return;
                    }

                    Log.logger().debug("BindingDevice BindByBluetoothPure error={}", error.toString());

                    //bind error
                    UnitException exception;
                    // Only the SDK's retry-bind timeout constant gets its own kind,
                    // BIND_16018_ERROR; every other code becomes FAILURE, including the codes that
                    // BindByBluetooth maps to BIND_WIFI_PSW_ERROR.
                    if (error.getCode() == uSDKErrorConst.ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND.getErrorId()) {
                        exception = new UnitException(UnitException.Error.BIND_16018_ERROR);
                    } else {
                        exception = new UnitException(UnitException.Error.FAILURE);
                    }
                    // retCode keeps the raw SDK code as text, so a code of 2002 becomes "2002" and
                    // callers can still tell errors apart.
                    exception.setRetCode(String.valueOf(error.getCode()));
                    exception.setRetInfo(error.getDescription());
                    exception.setDeviceId(error.getExtended("DEVICE_ID"));
                    emitter.onError(exception);
                }

            });
        });
    }

    /**
     * Final bind result with no stage field, because this use case emits only once.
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
