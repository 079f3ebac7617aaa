/*
 * Binds a device from a scanned QR code through the SDK and returns the outcome as an RxJava
 * Observable. The caller fills RequestValues with the code and a timeout. On subscribe, that
 * object is serialized to JSON for the log and the request trace, and a QRCodeBindInfo is built
 * from the trace node, code and timeout for bindDeviceByQRCode. Each callback writes the response
 * trace first. Then, if the subscriber is still there, it emits either one ResponseValue followed
 * by completion or a UnitException. The SDK's retry-needed timeout error maps to BIND_16018_ERROR.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.google.gson.Gson;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.uplus.binding.util.TraceTool;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.Binding;
import com.galdarix.uhome.usdk.bind.QRCodeBindInfo;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过扫码绑定设备
 *
 */
public class BindByScanCode extends RxUseCase<BindByScanCode.RequestValues, BindByScanCode.ResponseValue> {

    /**
     * Result item with the bound device's id, its uplus id as type id, and its name.
     */
    public static class ResponseValue implements RxUseCase.ResponseValue {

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
     * Mutable holder; set both fields before subscribing. A timeout that is never set stays 0 and
     * is passed to the SDK unchanged.
     */
    public static class RequestValues implements RxUseCase.RequestValues {

        /*扫码获取的二维码*/
        private String qrCode;

        /**
         * Handed to QRCodeBindInfo as is; this code does not check or convert it.
         */
        private int timeout;

        public String getQrCode() {
            return qrCode;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }

        public int getTimeout() {
            return timeout;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }
    }

    /**
     * Cold stream: each subscription creates a new trace node and a new QR bind.
     */
    @Override
    protected Observable<BindByScanCode.ResponseValue> buildUseCaseObservable(RequestValues requestValues) {

        return Observable.create(emitter -> {
            // Requires cached product info; only its bind type is used, for the trace.
            final ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();

            // Gson serializes the qrCode and timeout fields, so both the log line and the request
            // trace contain the raw scanned code.
            String json = new Gson().toJson(requestValues);
            Log.logger().debug("BindingDevice BindByScanCode parameter={}", json);

            // This node is attached to the bind info and reused by both response traces, linking
            // request and outcome.
            final TraceNode node = TraceTool.requestConfigByQRCodeTrace(productInfo.getBindType(), json);
            QRCodeBindInfo bindInfo =
                    new QRCodeBindInfo.Builder()
                            .csNode(node)
                            .code(requestValues.qrCode)
                            .timeout(requestValues.timeout)
                            .build();

            /**
             * 开始绑定
             */
            Binding.getSingleInstance().bindDeviceByQRCode(bindInfo, new ICallback<uSDKDevice>() {
                // Writes the success trace, then emits the device if the subscriber is still
                // subscribed.
                @Override
                public void onSuccess(uSDKDevice uSDKDevice) {

                    // Success trace payload: code "00000" and the bound device id under "dId".
                    Map<String, String> map = new HashMap<>();
                    map.put("code", "00000");
                    map.put("dId", uSDKDevice.getDeviceId());
                    TraceTool.responseConfigByQRCodeTrace(node, map);

                    // Checked after tracing, so the response is recorded even when the result is
                    // dropped.
                    if (emitter.isDisposed()) {
                        Log.logger().debug("BindingDevice BindByScanCode disposed");
                        return;
                    }

                    Log.logger().debug("BindingDevice BindByScanCode result={}", uSDKDevice.toString());

                    ResponseValue responseValue = new ResponseValue();
                    responseValue.setDeviceId(uSDKDevice.getDeviceId());
                    responseValue.setTypeId(uSDKDevice.getUplusId());
                    responseValue.setDeviceName(uSDKDevice.getName());

                    // One emission, then completion, which disposes the emitter.
                    emitter.onNext(responseValue);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(uSDKError uSDKError) {

                    // Failure trace payload holds only the SDK error code.
                    Map<String, String> map = new HashMap<>();
                    map.put("code", String.valueOf(uSDKError.getCode()));
                    TraceTool.responseConfigByQRCodeTrace(node, map);

                    if (emitter.isDisposed()) {
                        Log.logger().debug("BindingDevice BindByScanCode disposed");
                        return;
                    }

                    Log.logger().debug("BindingDevice BindByScanCode error={}", uSDKError.toString());

                    UnitException unitException;
                    // A code equal to the id of ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND yields
                    // BIND_16018_ERROR, and any other code yields FAILURE.
                    if (uSDKError.getCode() == uSDKErrorConst.ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND.getErrorId()){
                         unitException = new UnitException(UnitException.Error.BIND_16018_ERROR);
                    }else {
                         unitException = new UnitException(UnitException.Error.FAILURE);
                    }

                    // Both error kinds carry the raw code, the description and the DEVICE_ID
                    // extended value, which may be absent.
                    unitException.setRetCode(String.valueOf(uSDKError.getCode()));
                    unitException.setRetInfo(uSDKError.getDescription());
                    unitException.setDeviceId(uSDKError.getExtended("DEVICE_ID"));
                    emitter.onError(unitException);
                }
            });
        });
    }
}
