/*
 * Binds a device over Bluetooth by sending it router settings through the SDK, and exposes the
 * bind as an Observable that reports stages before the final result. On subscription it reads the
 * cached binding and product info, picks a BSSID, and serializes SSID, BSSID and timeout to JSON
 * for logging and tracing. For a batch bind it creates a batch trace in bleBatchTrace, which is
 * passed to the request trace and to both response traces. Progress maps to CONNECT, SEND_INFO or
 * BIND values, success emits SUCCESS and completes, and failure emits a UnitException whose kind
 * depends on the SDK error code.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.wifi.WiFiBaseInfo;
import com.galdarix.uhome.uplus.binding.domain.wifi.WifiHelper;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.uplus.binding.util.TraceTool;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.BLEBindInfo;
import com.galdarix.uhome.usdk.bind.BindProgress;
import com.galdarix.uhome.usdk.bind.Binding;
import com.galdarix.uhome.usdk.bind.IBindResultCallback;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class BindByBluetooth extends RxUseCase<ConfigurableDevice, BindByBluetooth.ResponseValue> {

    /**
     * Stages carried by each ResponseValue: CONNECT, SEND_INFO and BIND come from SDK progress
     * through getResponse, and SUCCESS comes only from onSuccess.
     */
    public static enum Process {
        CONNECT, SEND_INFO, BIND, SUCCESS
    }

    /**
     * Batch trace for the current bind, or null when the cache does not flag a batch bind; it is
     * reassigned on each subscription and read by the callbacks when they fire.
     */
    private Trace bleBatchTrace = null;


    @Override
    protected Observable<ResponseValue>
    buildUseCaseObservable(final ConfigurableDevice configurableDevice) {
        return Observable.create(emitter -> {

            BindingInfo bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();
            ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();

            Parameter parameter = new Parameter();
            // Parameter holds only SSID, BSSID and timeout; the router password goes straight into
            // the bind info below, so it is not part of the JSON that is logged and traced.
            parameter.ssid = bindingInfo.getSsid();

            WiFiBaseInfo wifiBaseInfo = WifiHelper.getBestSignalWiFi(AppContext.getContext(), bindingInfo.getSsid());

            // Prefer the BSSID of the strongest access point with this SSID, else fall back to the cached BSSID
            if (wifiBaseInfo != null && !TextUtils.isEmpty(wifiBaseInfo.getBssid())) {
                parameter.bssid = wifiBaseInfo.getBssid();
            } else {
                // An empty BSSID from the scan counts as absent too, so a scan hit whose BSSID is
                // "" still falls back to the cached value.
                parameter.bssid = bindingInfo.getBssid();
            }

            Log.logger().debug("BindingDevice BindByBluetooth bindingInfo.bssid={}", bindingInfo.getBssid());

            parameter.timeout = bindingInfo.getBindTimeout();

            // A plain Gson instance ignores the @Expose marks and writes every non-transient
            // field; the resulting string is both logged and handed to the request trace.
            String parameterString = new Gson().toJson(parameter);
            Log.logger().debug("BindingDevice BindByBluetooth parameter={}", parameterString);

            if (configurableDevice != null) {
                Log.logger().debug("BindingDevice BindByBluetooth device={}", configurableDevice.getDevId());
            }

            // The batch flag is read from the cache on every subscription, so the trace choice
            // follows whatever the cache holds at that moment.
            if(DeviceBindDataCache.getInstance().isBleBatchBind()){
                Log.logger().debug("BindingDevice TraceTool.create in BindByBluetooth");
                bleBatchTrace =  TraceTool.createBleBatchTrace();
            } else {
                bleBatchTrace = null;
            }

            // The device id passed here is the same one the failure trace records, while the
            // success trace records the id the SDK returns.
            final TraceNode node = TraceTool.requestConfigByBLETrace(
                    productInfo.getBindType(),parameterString,bleBatchTrace,configurableDevice.getDevId());

            // The timeout comes from the cached binding info, unlike the fixed 90 used by
            // BindByBLEAdv and BindByBluetoothPure.
            BLEBindInfo bindInfo = new BLEBindInfo.Builder()
                    .csNode(node)
                    .routerInfo(parameter.ssid,
                            parameter.bssid, bindingInfo.getPassword())
                    .timeout(parameter.timeout)
                    .nfcInfo(productInfo.getNfcInfo())
                    .build();

            Binding.getSingleInstance().bindDeviceByBLE(configurableDevice, bindInfo, new IBindResultCallback<uSDKDevice>() {

                @Override
                public void notifyProgress(BindProgress process, String devId, String productCode) {
                    //host is disconnect,not execute
                    if (emitter.isDisposed()) {
                        Log.logger().debug("BindingDevice BindByBluetooth disposed");
                        return;
                    }

                    Log.logger().debug("BindingDevice BindByBluetooth process={},{},{}", process, devId, productCode);

                    // Only three SDK stages produce a value; any other stage yields null and is
                    // dropped without emitting anything.
                    ResponseValue response = getResponse(process);

                    if (response == null) return;

                    // Progress values carry the id and product code reported with that progress
                    // event, and no device name yet.
                    response.setDeviceId(devId);
                    response.setTypeId(productCode);
                    emitter.onNext(response);
                }

                @Override
                public void onSuccess(uSDKDevice device) {

                    Map<String, String> traceMap = new HashMap<String, String>();
                    traceMap.put("code", "00000");
                    traceMap.put("dId", device.getDeviceId());
                    // Tracing happens before the disposal check in both outcomes, so the trace
                    // response is recorded even after the subscriber is gone.
                    TraceTool.responseConfigByBLETrace(node, traceMap,bleBatchTrace);

                    //host is disconnect,not execute
                    if (emitter.isDisposed()) {
                        Log.logger().debug("BindingDevice BindByBluetooth disposed");
                        return;
                    }

                    Log.logger().debug("BindingDevice BindByBluetooth result={},{},{}",
                            device.getDeviceId(), device.getUplusId(), device.getName());

                    ResponseValue response = new ResponseValue(Process.SUCCESS);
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
                    traceMap.put("dId", configurableDevice.getDevId());
                    TraceTool.responseConfigByBLETrace(node, traceMap,bleBatchTrace);

                    //host is disconnect,not execute
                    if (emitter.isDisposed()) {
                        Log.logger().debug("BindingDevice BindByBluetooth disposed");
                        return;
                    }

                    Log.logger().debug("BindingDevice BindByBluetooth error={}", error);

                    //bind error
                    UnitException exception;
                    // The error code picks the exception kind: the SDK's retry-bind timeout
                    // constant gives BIND_16018_ERROR, codes 2002, 2003 and 60008 give
                    // BIND_WIFI_PSW_ERROR, and any other code gives FAILURE. For example, code
                    // 2003 yields BIND_WIFI_PSW_ERROR with retCode "2003".
                    if (error.getCode() == uSDKErrorConst.ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND.getErrorId()) {
                        exception = new UnitException(UnitException.Error.BIND_16018_ERROR);
                    } else if (error.getCode() == 2002 ||
                            error.getCode() == 2003 ||
                            error.getCode() == 60008) {
                        exception = new UnitException(UnitException.Error.BIND_WIFI_PSW_ERROR);
                    } else {
                        exception = new UnitException(UnitException.Error.FAILURE);
                    }
                    // Whatever the kind, retCode, retInfo and deviceId are filled the same way
                    // from the error.
                    exception.setRetCode(String.valueOf(error.getCode()));
                    exception.setRetInfo(error.getDescription());
                    exception.setDeviceId(error.getExtended("DEVICE_ID"));
                    emitter.onError(exception);
                }
            });
        });
    }

    /**
     * Maps SDK progress to a stage: CONNECT_DEVICE gives CONNECT, SEND_CONFIG_INFO gives SEND_INFO
     * and BIND_DEVICE gives BIND; every other value returns null, which notifyProgress treats as
     * nothing to emit.
     */
    private ResponseValue getResponse(BindProgress progress) {
        ResponseValue response = null;
        switch (progress) {
            case CONNECT_DEVICE:
                response = new ResponseValue(Process.CONNECT);
                break;
            case SEND_CONFIG_INFO:
                response = new ResponseValue(Process.SEND_INFO);
                break;
            case BIND_DEVICE:
                response = new ResponseValue(Process.BIND);
                break;
            default:
                break;
        }
        return response;
    }

    /**
     * Snapshot of the router settings, used only to build the JSON string and to fill the bind
     * info; the enclosing class writes its fields directly.
     */
    private class Parameter {

        /**
         * BSSID
         */
        @Expose
        private String bssid;

        /**
         * SSID
         */
        @Expose
        private String ssid;

        /**
         * 绑定超时时间
         */
        @Expose
        private int timeout;
    }

    /**
     * One emitted event, where process names the stage; deviceName is set only on the SUCCESS
     * value.
     */
    public static class ResponseValue implements RxUseCase.ResponseValue {

        private final Process process;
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

        public Process getProcess() {
            return process;
        }

        /*package*/ ResponseValue(Process process) {
            this.process = process;
        }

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
