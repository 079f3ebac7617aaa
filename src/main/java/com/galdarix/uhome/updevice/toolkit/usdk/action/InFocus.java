/*
 * Tells the device with the given id to take focus and emits the boolean the device delegate
 * returns, inside a SUCCESS result, then completes. A missing or blank id is reported by throwing
 * MissingParamsException, not by emitting a FAILURE result.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.Map;

import static com.galdarix.uhome.updevice.common.UpDeviceResult.ErrorCode.SUCCESS;

/**
 * 设备设置为焦点.
 */

public class InFocus extends WifiDeviceAction {

    final public static String NAME = "InFocus";

    public InFocus(UsdkManagerDelegate uSDKManager, UsdkDeviceManagerDelegate deviceManager) {
        super(NAME, uSDKManager, deviceManager);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> inData) {
        // Deferred to subscription; an exception thrown inside this lambda reaches the subscriber
        // through onError.
        return Observable.create(emitter -> {
            final String deviceId = inData != null ? getParam(inData, "usdk-device-id", String.class) : null;

            WifiDeviceToolkitLog.logger().info("InFocus.execute start, deviceId = {} ", deviceId);

            if (UpDeviceHelper.isBlank(deviceId)) {
                WifiDeviceToolkitLog.logger().error("InFocus.execute deviceId = null, throw exception, cannot get device.inFocus()");
                // The parameter key is named in the exception so the caller can see which input
                // was absent.
                throw new UpDeviceException.MissingParamsException("usdk-device-id");
            }

            UsdkDeviceDelegate uSDKDev = getDevice(deviceId);

            boolean inFocus = uSDKDev.inFocus();

            // The result code is SUCCESS even when inFocus returns false; callers must read the
            // Boolean payload to learn the outcome.
            UpDeviceResult<Boolean> result = new UpDeviceResult<>(SUCCESS, inFocus);

            WifiDeviceToolkitLog.logger().info("InFocus uSDKDevice.inFocus() = {}, inFocusResult = {}", inFocus, result);

            emitter.onNext((UpDeviceResult<ExtraData>) result);
            emitter.onComplete();
        });
    }
}
