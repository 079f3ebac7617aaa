/*
 * Follows the same flow as the attachDevice action but starts connectNeedPropertiesSync. The
 * device id and listener are checked, the listener is set on the device, and the connect
 * callback's outcome is converted by parseError, emitted once and followed by onComplete.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.DeviceListenerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.Map;

/**
 * attachDeviceSync
 */
public class AttachDeviceSync extends WifiDeviceAction {

    public static final String NAME = "AttachDeviceSync";

    public static final String KEY_DEVICE_LISTENER = "usdk-device-listener";

    public AttachDeviceSync(UsdkManagerDelegate uSDKManager, UsdkDeviceManagerDelegate uSDKDeviceManager) {
        super(NAME, uSDKManager, uSDKDeviceManager);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> params) {
        return Observable.create(emitter -> {
            String deviceId = null;
            DeviceListenerDelegate listener = null;
            if (params != null) {
                deviceId = getParam(params, "usdk-device-id", String.class);
                listener = getParam(params, KEY_DEVICE_LISTENER, DeviceListenerDelegate.class);
            }
            WifiDeviceToolkitLog.logger().info("AttachDeviceSync.execute start, deviceId = {}", deviceId);
            // If either the id or the listener is missing, the exception names both keys and,
            // thrown inside Observable.create, arrives at the subscriber as onError.
            if (UpDeviceHelper.isBlank(deviceId) || listener == null) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id", KEY_DEVICE_LISTENER);
            }
            UsdkDeviceDelegate usdkDevice = getDevice(deviceId);
            // The listener is attached before the connect call runs.
            usdkDevice.setDeviceListener(listener);
            WifiDeviceToolkitLog.logger().info("AttachDeviceSync.execute start, deviceId = {}", usdkDevice.getDeviceId());
            // The callback is the only place this stream emits. The parsed result, whether success
            // or failure, goes out through onNext with its code inside, and the stream then
            // completes.
            usdkDevice.connectNeedPropertiesSync((result) -> {
                UpDeviceResult<ExtraData> ret = (UpDeviceResult<ExtraData>) (UpDeviceResult) WifiDeviceHelper.parseError(result);
                WifiDeviceToolkitLog.logger().info("AttachDeviceSync.execute end, deviceId = {}, result = {}", usdkDevice.getDeviceId(), ret.toString());
                emitter.onNext(ret);
                emitter.onComplete();

            });
        });
    }

}
