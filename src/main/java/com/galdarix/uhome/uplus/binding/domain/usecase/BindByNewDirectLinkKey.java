/*
 * Binds a device that was found during discovery, using the SDK's new direct-link binding, and
 * reports the result as an RxJava Observable. On subscribe, buildUseCaseObservable reads the
 * cached product info to label a trace node, wraps the discovered ConfigurableDevice in a
 * NewDirectLinkManualConfirmBindInfo and starts the bind. After that, the SDK callback drives the
 * stream. A VERIFICATION progress event emits an intermediate ResponseValue, success emits a
 * SUCCESS value with the device id, type id and name and then completes, and failure emits a
 * UnitException. Each result callback writes its trace response before it checks for disposal.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.discovery.SDKDiscoverInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.uplus.binding.util.TraceTool;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.BindProgress;
import com.galdarix.uhome.usdk.bind.Binding;
import com.galdarix.uhome.usdk.bind.IBindResultCallback;
import com.galdarix.uhome.usdk.bind.NewDirectLinkManualConfirmBindInfo;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过新直连码配置设备
 *
 */
public class BindByNewDirectLinkKey extends RxUseCase<SDKDiscoverInfo, BindByNewDirectLinkKey.ResponseValue> {

    /**
     * Result item. A subscriber may first get one with process VERIFICATION and no device fields
     * set, then one with SUCCESS that carries the device id, type id and name.
     */
    public static class ResponseValue implements RxUseCase.ResponseValue {

        private String deviceId;
        private String typeId;
        private String deviceName;
        /**
         * Bind stage this value reports. It is fixed at construction, while the device fields are
         * filled through setters only on success.
         */
        private final Process process;

        public ResponseValue(Process process) {
            this.process = process;
        }

        public Process getProcess() {
            return process;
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

    /**
     * Builds a cold stream: nothing runs until subscription, and each subscription starts its own
     * bind call with its own trace node.
     */
    @Override
    protected Observable<BindByNewDirectLinkKey.ResponseValue> buildUseCaseObservable(SDKDiscoverInfo discoverInfo) {

        return Observable.create(emitter -> {

            // Requires DeviceBindDataCache to already hold product info; only its bind type is
            // used here, to label the trace.
            final ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
            // The same node goes into the bind info and is later passed to the response trace in
            // onSuccess or onFailure, which pairs the request with its outcome.
            final TraceNode node = TraceTool.requestConfigByNewDirectLinkKeyTrace(productInfo.getBindType());
            final ConfigurableDevice configurableDevice = discoverInfo.getConfigurableDevice();

            //绑定信息
            NewDirectLinkManualConfirmBindInfo bindInfo =
                    new NewDirectLinkManualConfirmBindInfo.Builder()
                            .setConfigurableDevice(configurableDevice)
                            .csNode(node)
                            .timeout(90)
                            .build();

            Log.logger().debug("BindingDevice BindByNewDirectLinkKey parameter={},{},{}",
                    configurableDevice.getProductCode(),
                    configurableDevice.getDevId(),
                    configurableDevice.getName());

            // The bind call does not block; the callbacks below finish the stream later, so the
            // emitter lambda returns while the stream is still open.
            Binding.getSingleInstance().bindNewDirectLinkDevice(bindInfo, new IBindResultCallback<uSDKDevice>() {

                @Override
                public void onSuccess(uSDKDevice uSDKDevice) {

                    // Success trace payload: code "00000" plus the bound device id under "dId".
                    Map<String, String> map = new HashMap<>();
                    map.put("code", "00000");
                    map.put("dId", uSDKDevice.getDeviceId());
                    TraceTool.responseConfigByNewDirectLinkKeyTrace(node, map);

                    // A disposed emitter must not be used, so the result is dropped here; the
                    // trace written above still records it.
                    if (emitter.isDisposed()) {
                        Log.logger().debug("BindingDevice BindByNewDirectLinkKey disposed");
                        return;
                    }

                    Log.logger().debug("BindingDevice BindByNewDirectLinkKey result={},{},{}",
                            uSDKDevice.getDeviceId(),
                            uSDKDevice.getUplusId(),
                            uSDKDevice.getName());

                    final ResponseValue responseValue = new ResponseValue(Process.SUCCESS);
                    responseValue.setDeviceId(uSDKDevice.getDeviceId());
                    responseValue.setTypeId(uSDKDevice.getUplusId());
                    responseValue.setDeviceName(uSDKDevice.getName());

                    // onComplete right after onNext disposes the emitter, so any later callback
                    // stops at the isDisposed check.
                    emitter.onNext(responseValue);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(uSDKError uSDKError) {

                    // Failure trace payload records only the SDK error code.
                    Map<String, String> map = new HashMap<>();
                    map.put("code", String.valueOf(uSDKError.getCode()));
                    TraceTool.responseConfigByNewDirectLinkKeyTrace(node, map);

                    if (emitter.isDisposed()) {
                        Log.logger().debug("BindingDevice BindByNewDirectLinkKey disposed");
                        return;
                    }

                    Log.logger().debug("BindingDevice BindByNewDirectLinkKey error={}", uSDKError.toString());

                    UnitException exception;
                    // An error whose code equals the id of ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND
                    // becomes BIND_16018_ERROR, and every other code becomes FAILURE. Both kinds
                    // carry the raw code, the description and the DEVICE_ID extended value.
                    if (uSDKError.getCode() == uSDKErrorConst.ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND.getErrorId()) {
                        exception = new UnitException(UnitException.Error.BIND_16018_ERROR);
                    } else {
                        exception = new UnitException(UnitException.Error.FAILURE);
                    }
                    exception.setRetCode(String.valueOf(uSDKError.getCode()));
                    exception.setRetInfo(uSDKError.getDescription());
                    // Taken from the error's extended data and passed through as returned; it is
                    // not checked for absence.
                    exception.setDeviceId(uSDKError.getExtended("DEVICE_ID"));
                    emitter.onError(exception);
                }

                // Progress events are not traced. Only VERIFICATION leads to an emission; other
                // stages are only logged.
                @Override
                public void notifyProgress(BindProgress bindProgress, String message, String detail) {

                    if (emitter.isDisposed()) {
                        Log.logger().debug("BindingDevice BindBySoftAP disposed");
                        return;
                    }

                    Log.logger().debug("BindingDevice BindBySoftAP process={},{},{}", bindProgress, message, detail);

                    if (bindProgress == BindProgress.VERIFICATION) {
                        // Emits without completing, so the stream stays open for the final success
                        // or failure.
                        ResponseValue responseValue = new ResponseValue(Process.VERIFICATION);
                        emitter.onNext(responseValue);
                    }
                }
            });
        });
    }

    /**
     * Stage values carried in ResponseValue; this use case emits only VERIFICATION and SUCCESS.
     */
    public enum Process {
        NONE,
        VERIFICATION,
        SUCCESS
    }
}
