/*
 * Subscribes one device to a named resource and emits the outcome of that subscription. The device
 * id and resource name are read and checked, then the device delegate's subscribeResource is
 * called. Its callback converts the outcome with parseError, emits it once and completes the
 * stream.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.Map;

/**
 * attachResource
 */
public class AttachResource extends WifiDeviceAction {

    public static final String NAME = "attachResource";

    public static final String KEY_RESOURCE_NAME = "usdk-resource-name";

    public AttachResource(UsdkManagerDelegate uSDKManager, UsdkDeviceManagerDelegate uSDKDeviceManager) {
        super(NAME, uSDKManager, uSDKDeviceManager);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> params) {
        return Observable.create(emitter -> {
            String deviceId = null;
            String resourceName = null;
            if (params != null) {
                deviceId = getParam(params, "usdk-device-id", String.class);
                resourceName = getParam(params, KEY_RESOURCE_NAME, String.class);
            }
            WifiDeviceToolkitLog.logger().info("AttachResource.execute start, deviceId = {}", deviceId);
            // If either value fails UpDeviceHelper.isBlank, the call stops; the exception names
            // both keys and reaches the subscriber as onError.
            if (UpDeviceHelper.isBlank(deviceId) || UpDeviceHelper.isBlank(resourceName)) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id", KEY_RESOURCE_NAME);
            }
            UsdkDeviceDelegate usdkDevice = getDevice(deviceId);
            usdkDevice.subscribeResource(resourceName, (result) -> {
                // The raw-type double cast relabels the parsed result for the caller's ExtraData
                // type; a failed subscription is emitted as a value that carries its code, not as
                // onError.
                UpDeviceResult<ExtraData> ret = (UpDeviceResult<ExtraData>) (UpDeviceResult) WifiDeviceHelper.parseError(result);
                WifiDeviceToolkitLog.logger().info("AttachResource.execute/uSDKDevice.subscribeResource, result = {}", ret.toString());
                emitter.onNext(ret);
                emitter.onComplete();
            });
            // This line runs as soon as subscribeResource returns; the result itself is emitted
            // only from the callback above.
            WifiDeviceToolkitLog.logger().info("AttachResource.execute end, deviceId = {}", deviceId);

        });
    }

}
