/*
 * Connects to a device unless its control state says no connection is needed. execute returns a
 * lazy Observable that validates the device id and reads the device's control state. For state
 * NONE it emits a FAILURE result at once; otherwise it calls connectNeedProperties and emits the
 * result that the callback's error is converted into. Each path emits one value and completes.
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
 * 连接设备
 */

public class ConnectDevice extends WifiDeviceAction {

    public static final String NAME = "connectDevice";

    public ConnectDevice(UsdkManagerDelegate usdkManagerDelegate, UsdkDeviceManagerDelegate usdkDeviceManagerDelegate) {
        super(NAME, usdkManagerDelegate, usdkDeviceManagerDelegate);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> args) {
        return Observable.create(emitter -> {
            String deviceId = null;
            if (args != null) {
                deviceId = getParam(args, "usdk-device-id", String.class);
            }
            WifiDeviceToolkitLog.logger().info("ConnectDevice.execute 设备开始连接start, deviceId = {}", deviceId);
            // A blank or missing id fails the stream through MissingParamsException before any
            // device lookup.
            if (UpDeviceHelper.isBlank(deviceId)) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id");
            }
            //获取设备的deviceControlState
            UsdkDeviceDelegate uSDKDeviceDelegate = getDevice(deviceId);
            UpDeviceControlState controlState = uSDKDeviceDelegate.getDeviceControlState();
            // State NONE short-circuits: a FAILURE result is emitted and the stream completes
            // without connecting. Every other state, including null, goes on to connect.
            if (controlState == UpDeviceControlState.NONE) {
                WifiDeviceToolkitLog.logger().info("connectDevice.execute, deviceId = {}，已经绑定的设备不需要重新连接。", deviceId);
                emitter.onNext(new UpDeviceResult(UpDeviceResult.ErrorCode.FAILURE, "controlState is null, 已经绑定的设备不需要重新连接"));
                emitter.onComplete();
            } else {
                WifiDeviceToolkitLog.logger().info("ConnectDevice.execute/开始调用 uSDKDevice.connectNeedProperties, deviceId = {} ", uSDKDeviceDelegate.getDeviceId());

                // WifiDeviceHelper.parseError turns the callback's error delegate into a result
                // that is emitted as a value, so this path never calls onError and subscribers
                // must check the result code.
                uSDKDeviceDelegate.connectNeedProperties(usdkErrorDelegate -> {
                    UpDeviceResult upDeviceResult = WifiDeviceHelper.parseError(usdkErrorDelegate);
                    WifiDeviceToolkitLog.logger().info("ConnectDevice.execute/uSDKDevice.connectNeedProperties, deviceId = {}, 回调result = {}", uSDKDeviceDelegate.getDeviceId(), upDeviceResult.toString());
                    emitter.onNext(upDeviceResult);
                    emitter.onComplete();
                });
            }
        });
    }
}
