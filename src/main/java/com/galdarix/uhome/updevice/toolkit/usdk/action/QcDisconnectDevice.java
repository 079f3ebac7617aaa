/*
 * Wraps a quick-disconnect request to one device in a single-result RxJava Observable. When
 * subscribed, execute requires a non-blank "usdk-device-id", looks up the device delegate by that
 * id and calls its disconnect with a callback. Success emits one SUCCESS result with an empty
 * message and completes. Failure ends the stream with an exception built from the uSDK error code
 * and description. Unlike the connect action, it needs no listener and keeps no state between
 * calls.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.ICallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.Map;

public class QcDisconnectDevice extends WifiDeviceAction {
    public static final String NAME = "QcDisconnectDevice";

    public QcDisconnectDevice(UsdkManagerDelegate manager, UsdkDeviceManagerDelegate deviceManager) {
        super(NAME, manager, deviceManager);
    }
    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(
            final Map<String, ?> params) {
        // Nothing runs until subscription, and RxJava delivers an exception thrown in this body,
        // including the missing-id one, to the subscriber as onError.
        return Observable.create(emitter -> {
            String deviceId = null;
            if (params != null) {
                deviceId = getParam(params, "usdk-device-id", String.class);
            }

            WifiDeviceToolkitLog.logger().info("QcDisconnectDevice.execute 设备开始连接start, deviceId = {}", deviceId);
            // A null params map leaves deviceId null, so it fails here the same way as an absent
            // or blank id.
            if (UpDeviceHelper.isBlank(deviceId)) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id");
            }

            UsdkDeviceDelegate device = getDevice(deviceId);
            WifiDeviceToolkitLog.logger().info("QcDisconnectDevice.execute/开始调用 uSDKDevice.QCConnect, deviceId = {} ", device.getDeviceId());
            device.qcDisconnect(new ICallbackDelegate<Void>() {

                @Override
                public void onSuccess(Void data) {
                    WifiDeviceToolkitLog.logger().info("QcDisconnectDevice.qcDisconnect onSuccess, success ");
                    // The result carries no data; its message is always the empty string.
                    UpDeviceResult success = new UpDeviceResult(UpDeviceResult.ErrorCode.SUCCESS, "");
                    emitter.onNext(success);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(UsdkErrorDelegate error) {
                    // The numeric code is turned into a string and paired with the description,
                    // under the FAILURE result code.
                    UpDeviceException upDeviceException = new UpDeviceException(
                            UpDeviceResult.ErrorCode.FAILURE, String.valueOf(error.getCode()),error.getDescription());
                    WifiDeviceToolkitLog.logger().info("QcDisconnectDevice.qcDisconnect fail, upDeviceException = {}", upDeviceException.toString());
                    emitter.onError(upDeviceException);
                }
            });
        });
    }
}
