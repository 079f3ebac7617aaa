/*
 * Asks the device with the given id whether its module needs an OTA upgrade and emits the answer
 * as a Boolean payload in a SUCCESS result, then completes. A blank or absent id throws
 * MissingParamsException inside the create lambda, which the subscriber receives as onError. It
 * only queries the device; starting the upgrade is done by ModuleOTA.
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
 * 模组是否需要OTA.
 */
public class IsModuleNeedOta extends WifiDeviceAction {
    final public static String NAME = "IsModuleNeedOta";

    public IsModuleNeedOta(UsdkManagerDelegate uSDKManager, UsdkDeviceManagerDelegate deviceManager) {
        super(NAME, uSDKManager, deviceManager);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> inData) {
        return Observable.create(emitter -> {
            final String deviceId = inData != null ? getParam(inData, "usdk-device-id", String.class) : null;

            WifiDeviceToolkitLog.logger().info("小循环ota升级状态 IsModuleNeedOta.execute start, deviceId = {} ", deviceId);

            if (UpDeviceHelper.isBlank(deviceId)) {
                // Thrown before any device lookup, so no result is emitted for a missing id.
                throw new UpDeviceException.MissingParamsException("usdk-device-id");
            }

            UsdkDeviceDelegate device = getDevice(deviceId);

            // Taken directly from the delegate with no caching; each subscription asks again.
            boolean isNeedOTA = device.isModuleNeedOTA();

            // SUCCESS for both answers; false means no upgrade is needed, not that the check
            // failed.
            UpDeviceResult<Boolean> result = new UpDeviceResult<>(SUCCESS, isNeedOTA);

            WifiDeviceToolkitLog.logger().info("小循环ota升级状态 IsModuleNeedOta uSDKDevice.isModuleNeedOTA() = {}, isNeedOtaResult = {}", isNeedOTA, result);
            emitter.onNext((UpDeviceResult<ExtraData>) result);
            emitter.onComplete();
        });
    }
}
