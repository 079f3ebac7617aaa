/*
 * Attaches a listener to one device and connects it, emitting a single result when the connection
 * attempt reports back. Parameters are checked, the listener is set on the device delegate, and
 * then connectNeedProperties starts. Its callback converts the outcome with
 * WifiDeviceHelper.parseError, emits it once and completes the stream.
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
 * attachDevice
 */
public class AttachDevice extends WifiDeviceAction {

    public static final String NAME = "attachDevice";

    public static final String KEY_DEVICE_LISTENER = "usdk-device-listener";

    public AttachDevice(UsdkManagerDelegate uSDKManager, UsdkDeviceManagerDelegate uSDKDeviceManager) {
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
            WifiDeviceToolkitLog.logger().info("AttachDevice.execute 设备开始连接start, deviceId = {}", deviceId);
            // Both the id and the listener are required. If either is missing, the exception names
            // both keys and, because it is thrown inside Observable.create, reaches the subscriber
            // as onError.
            if (UpDeviceHelper.isBlank(deviceId) || listener == null) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id", KEY_DEVICE_LISTENER);
            }
            UsdkDeviceDelegate usdkDevice = getDevice(deviceId);
            // The listener is set before the connect call starts, so it is already in place when
            // connecting begins.
            usdkDevice.setDeviceListener(listener);
            WifiDeviceToolkitLog.logger().info("AttachDevice.execute/开始调用 uSDKDevice.connectNeedProperties, deviceId = {} ", usdkDevice.getDeviceId());
            usdkDevice.connectNeedProperties(error -> {
                // The double cast through the raw type relabels parseError's result with the
                // caller's ExtraData type. Connection failures are therefore emitted as a value
                // that carries their code, not through onError.
                UpDeviceResult<ExtraData> ret = (UpDeviceResult<ExtraData>) (UpDeviceResult) WifiDeviceHelper.parseError(error);

                WifiDeviceToolkitLog.logger().info("AttachDevice.execute/uSDKDevice.connectNeedProperties, deviceId = {}, 回调result = {}", usdkDevice.getDeviceId(), ret.toString());
                emitter.onNext(ret);
                emitter.onComplete();
            });
        });
    }

}
