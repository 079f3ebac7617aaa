/*
 * Releases a device without disconnecting it: the only device operation is clearing its listener,
 * after which success is reported inside the subscription. If the lookup throws
 * NotExistsException, the result is still SUCCESS, with a message saying the device is null. A
 * blank id ends the stream with onError.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 实现设备释放的方法，这个方法是一个同步方法。
 */
public class DetachDeviceWithoutConnect extends WifiDeviceAction {
    /**
     * 动作名称（用于跟其他动作区分）
     */
    public static final String NAME = "detachDeviceWithoutConnect";

    /**
     * 构造器
     *
     * @param uSDKDeviceManager  U SDK设备管理
     * @param deviceManagerDelegate 设备管理代理
     */
    public DetachDeviceWithoutConnect(UsdkManagerDelegate uSDKDeviceManager,
                                      final UsdkDeviceManagerDelegate deviceManagerDelegate) {
        super(NAME, uSDKDeviceManager, deviceManagerDelegate);
    }

    /**
     * 创建Observable对象
     *
     * @param params 参数表
     * @return Observable对象
     */
    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(final Map<String, ?> params) {
        return Observable.create(emitter -> {
            String deviceId = null;
            if (params != null) {
                deviceId = getParam(params, "usdk-device-id", String.class);
            }

            WifiDeviceToolkitLog.logger().info("DetachDeviceWithoutConnect.execute start, deviceId = {}", deviceId);

            // The missing-parameter exception leaves the lambda, and Observable.create passes it
            // to onError.
            if (UpDeviceHelper.isBlank(deviceId)) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id");
            }

            try {
                // Unlike DetachDevice, no disconnect is requested here; the listener is replaced
                // with null and nothing else is done to the device.
                getDevice(deviceId).setDeviceListener(null);
                WifiDeviceToolkitLog.logger().info("DetachDeviceWithoutConnect.execute end, deviceId = {}", deviceId);
                // On this path a success result is emitted before completion.
                emitter.onNext((UpDeviceResult<ExtraData>) (UpDeviceResult) new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, "设备释放成功"));
                emitter.onComplete();
            } catch (WifiDeviceException.NotExistsException e) {
                WifiDeviceToolkitLog.logger().error(e.getMessage(), e);
                // Both branches emit SUCCESS, so callers cannot tell from the error code whether
                // the device existed; only the message differs.
                emitter.onNext((UpDeviceResult<ExtraData>) (UpDeviceResult) new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, "device is null, 设备释放成功"));
                emitter.onComplete();
            }
        });
    }

}
