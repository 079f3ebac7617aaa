/*
 * Exposes the "qcDisconnectDeviceForDevice" action, which disconnects a device through its uSDK
 * delegate and reports the outcome as a single Observable result. The call method checks that the
 * request has a deviceId. It then wraps the delegate's callback-based qcDisconnect in an
 * Observable that either emits one success result with an empty payload or fails with an
 * UpDeviceException built from the uSDK error. handleResult passes the result string to
 * invokeSuccessResult.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.quickbind;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.ICallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.CallUsdkDeviceAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import io.reactivex.Observable;

import java.util.Objects;

import org.json.JSONObject;

/**
 * QC互联断开连接
 *
 */
public class QCDisconnectDevice extends CallUsdkDeviceAction<String> {
    public static final String NAME = "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.quickbind.QCDisconnectDevice";

    public static final String ACTION = "qcDisconnectDeviceForDevice";

    @Override
    public String getAction() {
        return ACTION;
    }

    private CallUsdkDeviceAction.CallInterface<String> call = new CallInterface<String>() {
        @Override
        public Observable<UpDeviceResult<String>> call(UsdkDeviceDelegate delegate, JSONObject jsonObject) {
            // Throws NullPointerException before any Observable is built if optString yields null.
            // An empty string still passes. The disconnect itself targets the delegate's device,
            // not this value.
            Objects.requireNonNull(JsonUtil.optString(jsonObject, "deviceId"), "miss params, deviceId is null");
            // Observable.create defers the uSDK call until subscription, so each subscription
            // issues its own qcDisconnect.
            return Observable.create(emitter -> {
                Log.logger().info("QcDisconnectDevice.execute/开始调用 uSDKDevice.QCConnect, deviceId = {} ", delegate.getDeviceId());
                delegate.qcDisconnect(new ICallbackDelegate<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        Log.logger().info("QcDisconnectDevice.qcDisconnect onSuccess, success ");
                        // The payload is an empty string, so callers can tell success only from
                        // the SUCCESS code.
                        UpDeviceResult<String> upDeviceResult = new UpDeviceResult<String>(UpDeviceResult.ErrorCode.SUCCESS,"");
                        emitter.onNext(upDeviceResult);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(UsdkErrorDelegate errorDelegate) {
                        // The numeric uSDK error code is turned into a string and passed with the
                        // error description under the FAILURE code.
                        UpDeviceException upDeviceException = new UpDeviceException(UpDeviceResult.ErrorCode.FAILURE,
                                String.valueOf(errorDelegate.getCode()), errorDelegate.getDescription());
                        Log.logger().info("QcDisconnectDevice.qcDisconnect fail, upDeviceException = {}", upDeviceException.toString());
                        // No onComplete follows, because onError already ends the stream.
                        emitter.onError(upDeviceException);
                    }


                });
            });

        }

        @Override
        public void handleResult(String result) {
            invokeSuccessResult(result);
        }
    };

    public QCDisconnectDevice(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
        // Field initializers run before the constructor body, so call is already built when it is
        // handed to the base class.
        setCallInterface(call);
    }
}
