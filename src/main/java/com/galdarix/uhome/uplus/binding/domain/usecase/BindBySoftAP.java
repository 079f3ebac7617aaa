/*
 * Binds a device through its own Wi-Fi hotspot (SoftAP), given that hotspot's network info as
 * input. On subscription it first resolves a device id for tracing: it uses the discovered device
 * whose hotspot name matches, otherwise the hotspot BSSID. It then builds a Parameter from the
 * cached router SSID and timeout, a BSSID preferring the scan result, and the hotspot SSID. That
 * Parameter is logged and traced as JSON and used, with the cached password and product NFC info,
 * to start the SoftAP bind. The callback adds a network-switch notice (SWITCH_AP) to the progress
 * stages mapped by getResponse. Success and failure record a trace response on the request node
 * before checking disposal, then emit SUCCESS and complete, or emit a UnitException chosen by
 * error code.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo;
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.wifi.WiFiBaseInfo;
import com.galdarix.uhome.uplus.binding.domain.wifi.WifiHelper;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.uplus.binding.util.TraceTool;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.BindProgress;
import com.galdarix.uhome.usdk.bind.Binding;
import com.galdarix.uhome.usdk.bind.ISoftApResultCallback;
import com.galdarix.uhome.usdk.bind.SoftApBindInfo;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class BindBySoftAP extends RxUseCase<WiFiBaseInfo, BindBySoftAP.ResponseValue> {

    /**
     * One event of the stream. SWITCH_AP items carry no ids. deviceName is set only on the SUCCESS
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
            // Both id setters log every value they receive, including those from progress
            // callbacks.
            Log.logger().debug("BindingDevice BindBySoftAP ResponseValue setDeviceId " + deviceId);
            this.deviceId = deviceId;
        }

        /**
         * 设置uplusId
         *
         * @param typeId uplusId
         */
        public void setTypeId(String typeId) {
            Log.logger().debug("BindingDevice BindBySoftAP ResponseValue setTypeId " + typeId);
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
         * @return uplusId
         */
        public String getTypeId() {
            return typeId;
        }

        /**
         * 获取设备名字
         * @return 设备名字
         */
        public String getDeviceName() {
            return deviceName;
        }

        /**
         * 设置设备名字
         * @param deviceName 设备名字
         */
        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        /**
         * Used by the success log in onSuccess to print the finished item.
         */
        @Override
        public String toString() {
            return "ResponseValue{" +
                    "process=" + process +
                    ", deviceId='" + deviceId + '\'' +
                    ", typeId='" + typeId + '\'' +
                    ", deviceName='" + deviceName + '\'' +
                    '}';
        }
    }

    /**
     * SWITCH_AP comes from switchNetworkNotify, the next three come from getResponse, and SUCCESS
     * comes only from onSuccess.
     */
    public enum Process {
        SWITCH_AP, //切换AP
        CONNECT, //连接Device
        SEND_INFO, //发送配网信息
        BIND, //绑定设备
        SUCCESS
    }

    @Override
    protected Observable<ResponseValue> buildUseCaseObservable(WiFiBaseInfo wiFiInfo) {
        return Observable.create(emitter -> {
            //按WiFi名字查找SoftAP的DiscoverInfo，找到则用其devId作为deviceId，否则用去掉冒号的bssid
            DiscoverInfo discoverInfo = Discoverer.INSTANCE.getDiscoverInfoByHotName(wiFiInfo.getSsid());
            // Example fallback: BSSID "aa:bb:cc:11:22:33" becomes "AABBCC112233". This value is
            // replaced when discovery finds a match.
            String deviceId = wiFiInfo.getBssid().replace(":","").toUpperCase();
            if (discoverInfo != null) {
                deviceId = discoverInfo.getDevId();
            }
            Parameter parameter = createParameter(wiFiInfo);
            /** 1：加密参数，2：不加密 */
            String security = parameter.security ? "1" : "2";
            ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
            String parameterJson = new Gson().toJson(parameter);
            Log.logger().debug("BindingDevice BindBySoftAP parameter={}", parameterJson);
            // The resolved device id goes into the trace request, so the trace names a device even
            // before the bind reports one.
            TraceNode csNode = TraceTool.requestConfigBySoftApTrace(security, productInfo.getBindType(), parameterJson, deviceId);

            // The password goes straight into the builder and is not a Parameter field, so it
            // stays out of the logged and traced JSON.
            String password = DeviceBindDataCache.getInstance().getBindingInfo().getPassword();
            SoftApBindInfo bindInfo = new SoftApBindInfo.Builder()
                    .csNode(csNode)
                    .routerInfo(parameter.ssid, parameter.bssid, password)
                    .iotDeviceSSID(parameter.iotSsid)
                    .timeout(parameter.timeout)
                    .security(parameter.security)
                    .timerValidInBackground(parameter.timerValidInBackground)
                    .nfcInfo(productInfo.getNfcInfo())
                    .build();
            // deviceId is reassigned above, so it is not effectively final and cannot be read in
            // the anonymous callback. This final copy is what onFailure puts into its trace.
            String finalDeviceId = deviceId;
            Binding.getSingleInstance().bindDeviceBySoftAp(bindInfo, new ISoftApResultCallback<uSDKDevice>() {

                @Override
                public void switchNetworkNotify() {
                    if (emitter.isDisposed()) {
                        Log.logger().debug("BindingDevice BindBySoftAP disposed");
                        return;
                    }
                    Log.logger().debug("BindingDevice BindBySoftAP switchNetworkNotify");
                    emitter.onNext(new ResponseValue(Process.SWITCH_AP));

                }

                @Override
                public void notifyProgress(BindProgress bindProgress, String deviceId, String uplusId) {
                    if (emitter.isDisposed()) {
                        Log.logger().debug("BindingDevice BindBySoftAP disposed");
                        return;
                    }
                    Log.logger().debug("BindingDevice BindBySoftAP process={},{},{}", bindProgress, deviceId, uplusId);
                    // A null result means the stage has no matching Process, and nothing is
                    // emitted.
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
                    // The trace response is written before the disposal check, so it is recorded
                    // even after the subscriber has gone. The success trace uses the device id
                    // reported by the SDK.
                    Map<String, String> infomapMap = new HashMap<>();
                    infomapMap.put("code", "00000");
                    infomapMap.put("dId", uSDKDevice.getDeviceId());
                    TraceTool.responseConfigBySoftApTrace(csNode, infomapMap);
                    if (emitter.isDisposed()) {
                        Log.logger().debug("BindingDevice BindBySoftAP disposed");
                        return;
                    }
                    Log.logger().debug("BindingDevice BindBySoftAP result={}，{}，{}", uSDKDevice.getDeviceId(), uSDKDevice.getUplusId(), uSDKDevice.getName());
                    ResponseValue responseValue = new ResponseValue(Process.SUCCESS);
                    responseValue.setDeviceId(uSDKDevice.getDeviceId());
                    responseValue.setTypeId(uSDKDevice.getUplusId());
                    responseValue.setDeviceName(uSDKDevice.getName());
                    Log.logger().debug("BindingDevice BindBySoftAP response = " +
                            responseValue.toString());
                    emitter.onNext(responseValue);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(uSDKError uSDKError) {
                    // The failure trace uses the id resolved before the bind (finalDeviceId),
                    // since the error itself may not carry one.
                    Map<String, String> infomapMap = new HashMap<>();
                    infomapMap.put("code", String.valueOf(uSDKError.getCode()));
                    infomapMap.put("dId", finalDeviceId);
                    TraceTool.responseConfigBySoftApTrace(csNode, infomapMap);
                    if (emitter.isDisposed()) {
                        Log.logger().debug("BindingDevice BindBySoftAP disposed");
                        return;
                    }
                    Log.logger().debug("BindingDevice BindBySoftAP error={}", uSDKError.toString());
                    UnitException unitException;
                    // Checked in order, first match wins: the not-IoT-SSID error becomes
                    // SOFTAP_13016_ERROR, the retry-on-timeout error becomes BIND_16018_ERROR,
                    // code 2002 becomes BIND_WIFI_PSW_ERROR, and anything else becomes FAILURE.
                    if (uSDKError.getCode() == uSDKErrorConst.ERR_USDK_CURRENT_SSID_IS_NOT_IOT.getErrorId()) {
                        unitException = new UnitException(UnitException.Error.SOFTAP_13016_ERROR);
                    } else if (uSDKError.getCode() == uSDKErrorConst.ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND.getErrorId()) {
                        unitException = new UnitException(UnitException.Error.BIND_16018_ERROR);
                    } else if (uSDKError.getCode() == 2002) {
                        unitException = new UnitException(UnitException.Error.BIND_WIFI_PSW_ERROR);
                    } else {
                        unitException = new UnitException(UnitException.Error.FAILURE);
                    }
                    // The raw code, description and extended "DEVICE_ID" are copied onto whichever
                    // kind was chosen.
                    unitException.setRetCode(String.valueOf(uSDKError.getCode()));
                    unitException.setRetInfo(uSDKError.getDescription());
                    unitException.setDeviceId(uSDKError.getExtended("DEVICE_ID"));
                    emitter.onError(unitException);
                }
            });
        });
    }

    /**
     * Maps CONNECT_DEVICE, SEND_CONFIG_INFO and BIND_DEVICE to CONNECT, SEND_INFO and BIND. Any
     * other stage returns null, and the caller then emits nothing.
     */
    private ResponseValue getResponse(BindProgress bindProgress) {
        ResponseValue responseValue = null;
        switch (bindProgress) {
            case CONNECT_DEVICE:
                responseValue = new ResponseValue(Process.CONNECT);
                break;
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
     * Combines the cached router binding info with the hotspot info passed in. Router fields come
     * from the cache, and iotSsid comes from the argument.
     */
    private Parameter createParameter(WiFiBaseInfo iotWifiInfo) {
        BindingInfo bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();
        Parameter parameter = new Parameter();
        parameter.ssid = bindingInfo.getSsid();
        // The BSSID returned by WifiHelper.getBestSignalWiFi for the router SSID is preferred.
        // When that call gives null or an empty BSSID, the one stored in the binding info is used.
        WiFiBaseInfo wiFiBaseInfo = WifiHelper.getBestSignalWiFi(AppContext.getContext(), bindingInfo.getSsid());
        if (wiFiBaseInfo != null && !TextUtils.isEmpty(wiFiBaseInfo.getBssid())) {
            parameter.bssid = wiFiBaseInfo.getBssid();
        } else {
            parameter.bssid = bindingInfo.getBssid();
        }
        // This logs the stored BSSID, which can differ from the one chosen above.
        Log.logger().debug("BindingDevice BindBySoftAP bindingInfo.bssid={}", bindingInfo.getBssid());
        // Unlike the SmartLink bind, the timeout comes from the cached binding info instead of a
        // fixed value.
        parameter.timeout = bindingInfo.getBindTimeout();//配置超时时长
        parameter.security = false;//消息是否加密处理
        parameter.timerValidInBackground = false;//定时器在后台是否有效
        parameter.iotSsid = iotWifiInfo.getSsid();
        return parameter;
    }

    /**
     * Values shared by the trace JSON and the SoftAP bind request. The router password is not one
     * of them.
     */
    private class Parameter {
        @Expose
        private String ssid;

        @Expose
        private String iotSsid;

        @Expose
        private String bssid;

        @Expose
        private int timeout;

        @Expose
        private boolean security;

        @Expose
        private boolean timerValidInBackground;
    }

}
