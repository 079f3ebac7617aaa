/*
 * Binds a device by SmartLink, using the router credentials and product type ids held in
 * DeviceBindDataCache; the Void input is not used. On subscription createParameter collects SSID,
 * timeout, security flag and type ids. That Parameter is serialized to JSON for the debug log and
 * for a trace request node. The bind request is built from the same values plus the router
 * password and started on the shared Binding instance. Progress stages are mapped to items by
 * getResponse. Success and failure both record a trace response on the request node before
 * checking disposal, then emit a SUCCESS item and complete, or emit a UnitException chosen by
 * error code.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.uplus.binding.util.TraceTool;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.BindProgress;
import com.galdarix.uhome.usdk.bind.Binding;
import com.galdarix.uhome.usdk.bind.IBindResultCallback;
import com.galdarix.uhome.usdk.bind.SmartLinkBindInfo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindBySmartLink extends RxUseCase<Void, BindBySmartLink.ResponseValue> {

    /**
     * Same shape as the other bind use cases' events. deviceName is filled only on the SUCCESS
     * item.
     */
    public static class ResponseValue implements RxUseCase.ResponseValue {

        private final Process process;
        private String deviceId;
        private String typeId;
        private String deviceName;

        public Process getProcess() {
            return process;
        }

        ResponseValue(Process process) {
            this.process = process;
        }

        /**
         * 设置设备id
         *
         * @param deviceId 设备id
         */
        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        /**
         * 设置uplusId
         *
         * @param typeId uplusId
         */
        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        /**
         * 获取设备id
         *
         * @return 设备id
         */
        public String getDeviceId() {
            return deviceId;
        }

        /**
         * 获取uplusId
         *
         * @return uplusId
         */
        public String getTypeId() {
            return typeId;
        }

        /**
         * 获取设备名字
         *
         * @return 设备名字
         */
        public String getDeviceName() {
            return deviceName;
        }

        /**
         * 设置设备名字
         *
         * @param deviceName 设备名字
         */
        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }
    }

    /**
     * SEND_INFO and BIND come from SDK progress through getResponse. SUCCESS is emitted only by
     * onSuccess.
     */
    public enum Process {
        SEND_INFO, //发送配网信息
        BIND, //绑定设备
        SUCCESS
    }

    @Override
    protected Observable<ResponseValue> buildUseCaseObservable(Void input) {
        return Observable.create(emitter -> {
            Parameter parameter = createParameter();
            /** 1：加密参数，2：不加密 */
            String security = parameter.security ? "1" : "2";
            ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
            String parameterJson = new Gson().toJson(parameter);
            Log.logger().debug("BindingDevice BindBySmartLink parameter={}", parameterJson);
            // csNode is the trace request for this bind. Both result callbacks below pass it back
            // so the response is recorded against the same node.
            TraceNode csNode = TraceTool.requestConfigBySmartLinkTrace(security, productInfo.getBindType(), parameterJson);

            // The password is read from the cache straight into the builder and is not a Parameter
            // field, so it is not part of the JSON that is logged and traced.
            SmartLinkBindInfo bindInfo = new SmartLinkBindInfo.Builder()
                    .csNode(csNode)
                    .routerInfo(parameter.ssid,
                            DeviceBindDataCache.getInstance().getBindingInfo().getPassword())
                    .timeout(parameter.timeout)
                    .security(parameter.security)
                    .uplusIds(parameter.uplusIdList)
                    .build();
            Binding.getSingleInstance().bindDeviceBySmartLink(bindInfo, new IBindResultCallback<uSDKDevice>() {

                @Override
                public void notifyProgress(BindProgress bindProgress, String deviceId, String uplusId) {
                    if (emitter.isDisposed()) {
                        Log.logger().debug("BindingDevice BindBySmartLink disposed");
                        return;
                    }
                    Log.logger().debug("BindingDevice BindBySmartLink process={},{},{}", bindProgress, deviceId, uplusId);
                    // A null result means the stage has no matching Process, and the callback
                    // emits nothing for it.
                    ResponseValue responseValue = getResponse(bindProgress);
                    if (responseValue == null) {
                        return;
                    }
                    responseValue.setDeviceId(deviceId);
                    responseValue.setTypeId(uplusId);
                    emitter.onNext(responseValue);
                }

                @Override
                public void onSuccess(uSDKDevice uSDKDevice) {
                    // The trace response is written before the disposal check, so the trace is
                    // closed even when the subscriber has already gone.
                    Map<String, String> infomapMap = new HashMap<>();
                    infomapMap.put("code", "00000");
                    infomapMap.put("dId", uSDKDevice.getDeviceId());
                    TraceTool.responseConfigBySmartLinkTrace(csNode, infomapMap);
                    if (emitter.isDisposed()) {
                        Log.logger().debug("BindingDevice BindBySmartLink disposed");
                        return;
                    }
                    Log.logger().debug("BindingDevice BindBySmartLink result={},{},{}", uSDKDevice.getDeviceId(), uSDKDevice.getUplusId(), uSDKDevice.getName());

                    ResponseValue responseValue = new ResponseValue(Process.SUCCESS);
                    responseValue.setDeviceId(uSDKDevice.getDeviceId());
                    responseValue.setTypeId(uSDKDevice.getUplusId());
                    responseValue.setDeviceName(uSDKDevice.getName());
                    emitter.onNext(responseValue);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(uSDKError uSDKError) {
                    // Unlike the success trace, the failure trace carries only the error code and
                    // no device id.
                    Map<String, String> infomapMap = new HashMap<>();
                    infomapMap.put("code", String.valueOf(uSDKError.getCode()));
                    TraceTool.responseConfigBySmartLinkTrace(csNode, infomapMap);
                    if (emitter.isDisposed()) {
                        Log.logger().debug("BindingDevice BindBySmartLink disposed");
                        return;
                    }
                    Log.logger().debug("BindingDevice BindBySmartLink error={}", uSDKError.toString());
                    UnitException unitException;
                    // The first match wins. The SDK's retry-on-timeout error becomes
                    // BIND_16018_ERROR, code 2002 becomes BIND_WIFI_PSW_ERROR, and any other code
                    // becomes FAILURE.
                    if (uSDKError.getCode() == uSDKErrorConst.ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND.getErrorId()) {
                        unitException = new UnitException(UnitException.Error.BIND_16018_ERROR);
                    } else if (uSDKError.getCode() == 2002) {
                        unitException = new UnitException(UnitException.Error.BIND_WIFI_PSW_ERROR);
                    } else {
                        unitException = new UnitException(UnitException.Error.FAILURE);
                    }
                    // Whatever kind was chosen, the raw code, description and device id are copied
                    // on so the subscriber still sees the SDK's values.
                    unitException.setRetCode(String.valueOf(uSDKError.getCode()));
                    unitException.setRetInfo(uSDKError.getDescription());
                    unitException.setDeviceId(uSDKError.getExtended("DEVICE_ID"));
                    emitter.onError(unitException);
                }
            });
        });
    }

    /**
     * Maps SEND_CONFIG_INFO to SEND_INFO and BIND_DEVICE to BIND. Every other stage returns null,
     * which the caller treats as nothing to emit.
     */
    private ResponseValue getResponse(BindProgress bindProgress) {
        ResponseValue responseValue = null;
        switch (bindProgress) {
            case SEND_CONFIG_INFO:
                responseValue = new ResponseValue(Process.SEND_INFO);
                break;
            case BIND_DEVICE:
                responseValue = new ResponseValue(Process.BIND);
                break;
            default:
                break;
        }
        return responseValue;
    }

    /**
     * timeout is 90 and security is false on every call. uplusIdList stays null when the cache has
     * no type ids. Gson leaves null fields out by default, so the JSON then has no list.
     */
    private Parameter createParameter() {
        BindingInfo bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();
        Parameter parameter = new Parameter();
        parameter.ssid = bindingInfo.getSsid();
        parameter.timeout = 90;
        parameter.security = false;
        List<String> product = DeviceBindDataCache.getInstance().getProductInfo().getTypeIds();
        if (null != product && !product.isEmpty()) {
            parameter.uplusIdList = new ArrayList<>();
            parameter.uplusIdList.addAll(product);
        }
        return parameter;
    }

    /**
     * Values shared by the trace JSON and the bind request. Only this class sets them.
     */
    public class Parameter {
        @Expose
        private String ssid;

        @Expose
        private int timeout;

        @Expose
        private boolean security;

        @Expose
        private ArrayList<String> uplusIdList;
    }

}
