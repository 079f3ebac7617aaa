/*
 * Binds a device found on the local network using a verification code the user entered, through
 * the uSDK new direct-link bind. RequestValues supplies the code and the discovery info whose
 * ConfigurableDevice is bound, and the cached product bind type labels the trace. On success the
 * observable emits one ResponseValue and completes; on failure it errors with a UnitException
 * whose error kind depends on the SDK code. Progress callbacks are ignored.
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
import com.galdarix.uhome.usdk.bind.NewDirectLinkVerificationCodeBindInfo;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入局域网直连（新协议）设备校验码绑定
 */
public class BindByNewDirectLinkCode extends RxUseCase<BindByNewDirectLinkCode.RequestValues, BindByNewDirectLinkCode.ResponseValue> {

    @Override
    protected Observable<ResponseValue> buildUseCaseObservable(RequestValues requestValues) {
        return Observable.create(e ->
        {
            // The same trace node is also handed to the SDK via csNode. Both result callbacks
            // report to it before checking disposal, so the trace is closed even if the subscriber
            // has gone.
            TraceNode node = TraceTool.requestConfigByNewDirectLinkCodeTrace(DeviceBindDataCache.getInstance().getProductInfo().getBindType());

            ConfigurableDevice configurableDevice = requestValues.sdkDiscoverInfo.getConfigurableDevice();
            String verificationCode = requestValues.verificationCode;

            // csNode and timeout return a base builder type, so the casts restore the concrete
            // builder for the next call. The timeout is fixed at 90, in the SDK's unit.
            NewDirectLinkVerificationCodeBindInfo newDirectLinkVerificationCodeBindInfo = ((NewDirectLinkVerificationCodeBindInfo.Builder) ((NewDirectLinkVerificationCodeBindInfo.Builder) new NewDirectLinkVerificationCodeBindInfo.Builder()
                    .setConfigurableDevice(configurableDevice)
                    .setVerificationCode(verificationCode)
                    .csNode(node))
                    .timeout(90))
                    .build();

            Log.logger().debug("BindingDevice BindByNewDirectLinkCode parameter={},{},{}", configurableDevice.getProductCode(), configurableDevice.getDevId(), configurableDevice.getName());

            Binding.getSingleInstance().bindNewDirectLinkDevice(newDirectLinkVerificationCodeBindInfo, new IBindResultCallback<uSDKDevice>() {
                @Override
                public void onSuccess(uSDKDevice uSDKDevice) {
                    // Success tags are the code "00000" and the device id under dId; failure tags
                    // carry only the SDK code.
                    Map<String, String> tagMap = new HashMap<>();
                    tagMap.put("code", "00000");
                    tagMap.put("dId", uSDKDevice.getDeviceId());
                    TraceTool.responseConfigByNewDirectLinkCodeTrace(node, tagMap);
                    if (e.isDisposed())
                    {
                        Log.logger().debug("BindingDevice BindByNewDirectLinkCode disposed");
                        return;
                    }
                    Log.logger().debug("BindingDevice BindByNewDirectLinkCode result={},{},{}", uSDKDevice.getDeviceId(), uSDKDevice.getUplusId(), uSDKDevice.getName());
                    ResponseValue responseValue = new ResponseValue();
                    responseValue.setDeviceId(uSDKDevice.getDeviceId());
                    responseValue.setTypeId(uSDKDevice.getUplusId());
                    responseValue.setDeviceName(uSDKDevice.getName());
                    e.onNext(responseValue);
                    e.onComplete();
                }

                @Override
                public void onFailure(uSDKError uSDKError) {
                    Map<String, String> tagMap = new HashMap<>();
                    tagMap.put("code", String.valueOf(uSDKError.getCode()));
                    TraceTool.responseConfigByNewDirectLinkCodeTrace(node, tagMap);
                    if (e.isDisposed())
                    {
                        Log.logger().debug("BindingDevice BindByNewDirectLinkCode disposed");
                        return;
                    }
                    Log.logger().debug("BindingDevice BindByNewDirectLinkCode error={}", uSDKError.toString());

                    // Two SDK codes get their own error kinds: the timeout that needs a retried
                    // bind maps to BIND_16018_ERROR, and a failed device verification maps to
                    // BIND_13029_ERROR. Any other code is FAILURE. In all three cases retCode
                    // still holds the raw SDK code as a string.
                    UnitException exception;
                    if (uSDKError.getCode() == uSDKErrorConst.ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND.getErrorId()) {
                        exception = new UnitException(UnitException.Error.BIND_16018_ERROR);
                    } else if (uSDKError.getCode() == uSDKErrorConst.ERR_USDK_DEVICE_VERIFY_FAILED.getErrorId()) {
                        exception = new UnitException(UnitException.Error.BIND_13029_ERROR);
                    } else {
                        exception = new UnitException(UnitException.Error.FAILURE);
                    }
                    exception.setRetCode(String.valueOf(uSDKError.getCode()));
                    exception.setRetInfo(uSDKError.getDescription());
                    exception.setDeviceId(uSDKError.getExtended("DEVICE_ID"));
                    e.onError(exception);
                }

                // Left empty, so the stream carries no intermediate values, only the single result
                // or the error.
                @Override
                public void notifyProgress(BindProgress progress, String p_des, String c_des) {

                }
            });
        });
    }

    /**
     * Filled only on success; typeId holds the device's uplusId.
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
     * sdkDiscoverInfo must be non-null and hold a ConfigurableDevice, because the bind reads it
     * inside the create lambda. An exception thrown there reaches the subscriber as onError rather
     * than being thrown to the caller.
     */
    public static class RequestValues implements RxUseCase.RequestValues {
        private final String verificationCode;

        private final SDKDiscoverInfo sdkDiscoverInfo;

        public RequestValues(String verificationCode, SDKDiscoverInfo sdkDiscoverInfo) {
            this.verificationCode = verificationCode;
            this.sdkDiscoverInfo = sdkDiscoverInfo;
        }
    }
}
