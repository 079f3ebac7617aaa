/*
 * Asks the device with the given id whether it is a group device and emits the answer as a Boolean
 * payload in a SUCCESS result, then completes. A missing inData map or a blank id throws
 * MissingParamsException inside the create lambda, so the subscriber receives onError instead of a
 * result. Like IsBound, this execute is public.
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
 * 是否是集合设备.
 */
public class IsGroup extends WifiDeviceAction {

    final public static String NAME = "IsGroup";

    public IsGroup(UsdkManagerDelegate uSDKManager, UsdkDeviceManagerDelegate deviceManager) {
        super(NAME, uSDKManager, deviceManager);
    }

    @Override
    public <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> inData) {
        return Observable.create(emitter -> {
            final String deviceId = inData != null ? getParam(inData, "usdk-device-id", String.class) : null;

            WifiDeviceToolkitLog.logger().info("IsGroup >> begin, {} ", deviceId);

            if (UpDeviceHelper.isBlank(deviceId)) {
                // No result value is emitted before the error in this case.
                throw new UpDeviceException.MissingParamsException("usdk-device-id");
            }

            UsdkDeviceDelegate uSDKDev = getDevice(deviceId);

            // The answer is taken directly from the delegate's isGroup.
            boolean groupResult = uSDKDev.isGroup();

            // SUCCESS covers both answers; false only means the device is not a group.
            UpDeviceResult<Boolean> result = new UpDeviceResult<>(SUCCESS, groupResult);

            WifiDeviceToolkitLog.logger().info("IsGroup >> end, isGroupResult = {}", result);
            emitter.onNext((UpDeviceResult<ExtraData>) result);
            emitter.onComplete();
        });
    }
}
