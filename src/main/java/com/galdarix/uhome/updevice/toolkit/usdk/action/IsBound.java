/*
 * Asks the device with the given id whether it is bound and emits the answer as a Boolean payload
 * in a SUCCESS result, then completes. A missing inData map or a blank id throws
 * MissingParamsException inside the create lambda, so the subscriber sees onError. Unlike several
 * sibling actions, execute is public here.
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
 * 检查设备是否已绑定.
 */
public class IsBound extends WifiDeviceAction {

    final public static String NAME = "IsBound";

    public IsBound(UsdkManagerDelegate uSDKManager, UsdkDeviceManagerDelegate deviceManager) {
        super(NAME, uSDKManager, deviceManager);
    }

    @Override
    public <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> inData) {
        return Observable.create(emitter -> {
            final String deviceId = inData != null ? getParam(inData, "usdk-device-id", String.class) : null;

            WifiDeviceToolkitLog.logger().info("IsBound >> begin, {} ", deviceId);

            if (UpDeviceHelper.isBlank(deviceId)) {
                // Thrown rather than emitted, so no result value precedes the error.
                throw new UpDeviceException.MissingParamsException("usdk-device-id");
            }

            UsdkDeviceDelegate uSDKDev = getDevice(deviceId);

            // The boolean comes straight from the device delegate, with no conversion.
            boolean boundResult = uSDKDev.isBound();

            // SUCCESS is used for both answers; false means the device is not bound, not that the
            // query failed.
            UpDeviceResult<Boolean> result = new UpDeviceResult<>(SUCCESS, boundResult);

            WifiDeviceToolkitLog.logger().info("IsBound >> end, isBoundResult = {}", result);
            emitter.onNext((UpDeviceResult<ExtraData>) result);
            emitter.onComplete();
        });
    }
}
