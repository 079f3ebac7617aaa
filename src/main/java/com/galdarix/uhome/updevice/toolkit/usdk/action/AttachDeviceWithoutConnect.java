/*
 * Sets a device listener without starting any connection and reports success right away. After the
 * id and listener are checked, the device delegate gets the listener, and the stream emits one
 * SUCCESS result whose extra data is a fixed message string, then completes.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.DeviceListenerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.Map;

/**
 * attachDeviceWithoutConnect
 */
public class AttachDeviceWithoutConnect extends WifiDeviceAction {

    public static final String NAME = "attachDeviceWithoutConnect";

    public static final String KEY_DEVICE_LISTENER = "usdk-device-listener";

    public AttachDeviceWithoutConnect(UsdkManagerDelegate uSDKManager, UsdkDeviceManagerDelegate uSDKDeviceManager) {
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
            WifiDeviceToolkitLog.logger().info("AttachDeviceWithoutConnect.execute 设备开始连接start, deviceId = {}", deviceId);
            // A missing id or listener throws inside Observable.create, so the subscriber gets
            // onError naming both keys and no listener is set.
            if (UpDeviceHelper.isBlank(deviceId) || listener == null) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id", KEY_DEVICE_LISTENER);
            }
            UsdkDeviceDelegate usdkDevice = getDevice(deviceId);
            // No connect call follows, so the result below only confirms that the listener was set
            // on the device, not that the device responded.
            usdkDevice.setDeviceListener(listener);
            WifiDeviceToolkitLog.logger().info("AttachDeviceWithoutConnect.execute end, deviceId = {}", deviceId);
            // The message string is cast to ExtraData unchecked, so callers receive a String
            // whatever type parameter they used.
            emitter.onNext(new UpDeviceResult<ExtraData>(UpDeviceResult.ErrorCode.SUCCESS, (ExtraData) "AttachDeviceWithoutConnect成功"));
            emitter.onComplete();

        });
    }

}
