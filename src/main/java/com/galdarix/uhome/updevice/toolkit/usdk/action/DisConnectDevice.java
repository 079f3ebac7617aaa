/*
 * Disconnects one device, but first checks its control state. A device whose state is NONE gets a
 * FAILURE result and disconnect is never called for it. Any other state triggers disconnect, and
 * the callback's code is parsed into the emitted result. Unlike DetachDevice, the listener is left
 * in place and a missing device is not turned into success.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceControlState;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 实现与单个设备连接的中断。这个方法是一个异步方法。
 */
public class DisConnectDevice extends WifiDeviceAction {
    /**
     * 动作名称（用于跟其他动作区分）
     */
    public static final String NAME = "disConnectDevice";

    /**
     * 构造器
     *
     * @param uSDKDeviceManager  U SDK设备管理
     * @param deviceManagerDelegate 设备管理代理
     */
    public DisConnectDevice(UsdkManagerDelegate uSDKDeviceManager,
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

            WifiDeviceToolkitLog.logger().info("DisConnectDevice.execute start, deviceId = {}", deviceId);

            // A blank id throws before lookup, and the exception reaches the subscriber as
            // onError.
            if (UpDeviceHelper.isBlank(deviceId)) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id");
            }

            // Nothing is caught here, so any exception from getDevice ends the stream in onError.
            UsdkDeviceDelegate uSDKDevice = getDevice(deviceId);
            // Logged before the state check and the disconnect, so it does not mean the disconnect
            // has happened.
            WifiDeviceToolkitLog.logger().info("DisConnectDevice.execute end, deviceId = {}", deviceId);

            // NONE is the only state that blocks the disconnect; the refusal is emitted as a
            // FAILURE item and the stream completes without calling disconnect.
            if(uSDKDevice.getDeviceControlState() == UpDeviceControlState.NONE) {
                WifiDeviceToolkitLog.logger().info("DisConnectDevice.execute, deviceId = {}，已经绑定的设备不能断开连接。", deviceId);
                emitter.onNext((UpDeviceResult<ExtraData>) (UpDeviceResult) new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, "controlState is null, 已经绑定的设备不能断开连接"));
                emitter.onComplete();
            } else {
                // For every other state the outcome arrives later through this callback, which
                // emits the parsed code and completes.
                uSDKDevice.disconnect(errorCode -> {
                    UpDeviceResult result = WifiDeviceHelper.parseError(errorCode);

                    WifiDeviceToolkitLog.logger().info("DisConnectDevice.execute/uSDKDevice.disconnect, result = {}", result.toString());
                    emitter.onNext(result);
                    emitter.onComplete();
                });
            }


        });
    }

}
